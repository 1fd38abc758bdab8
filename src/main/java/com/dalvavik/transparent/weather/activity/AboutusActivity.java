/*
 * Shows an about screen whose title view reads the app name followed by the installed version
 * name, and whose toolbar back arrow closes the screen with RESULT_OK. onCreate must set the
 * layout before setupToolbar runs, because every findViewById call there needs the content view in
 * place.
 */
package com.dalvavik.transparent.weather.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalvavik.transparent.weather.R;

public class AboutusActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView appNameView;

    public void setupToolbar() {
        //Setup Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About Us");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        appNameView = (TextView) findViewById(R.id.tvappname);
        try {
            // Looks up this app's own package with no extra flags. For example, app name "Weather"
            // with version name "1.2" shows "Weather (V 1.2)". If the lookup throws, the view
            // keeps the text from its layout.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            appNameView.setText(getResources().getString(R.string.app_name)+" (V "+version+")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setupToolbar();
    }
}
