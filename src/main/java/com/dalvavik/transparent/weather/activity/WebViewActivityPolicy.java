/*
 * Privacy policy screen. onCreate inflates the layout, and initViews sets up the toolbar, attaches
 * PolicyWebViewClient and loads the policy page into the WebView. The back arrow sets RESULT_OK
 * before finishing, which is the result SettingActivity receives for its request.
 */
package com.dalvavik.transparent.weather.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvavik.transparent.weather.R;

public class WebViewActivityPolicy extends AppCompatActivity {
    WebView webView;
    Toolbar toolbar;

    /**
     * requestFocus gives the WebView input focus once the load has been started.
     */
    private void loadPolicyPage() {
        webView.loadUrl("https://policy.example/2018/05/privacy-policy-we-collects-information.html");
        webView.requestFocus();
    }

    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Privacy Policy");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        webView = findViewById(R.id.ivWebview);
        webView.setWebViewClient(new PolicyWebViewClient());
        loadPolicyPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
    }
    /**
     * Loading the URL itself and returning true keeps each followed link inside this WebView
     * instead of handing it to another app.
     */
    private class PolicyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String resultUrl) {
            view.loadUrl(resultUrl);
            return true;
        }
    }
}
