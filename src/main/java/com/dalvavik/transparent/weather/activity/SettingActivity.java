/*
 * Settings screen that reads stored preferences through PreferenceHelper to show the current
 * temperature unit, time format and notification state, and writes them back when the user changes
 * them. onCreate inflates the layout. initViews then finds every view, fills the labels from
 * stored values and calls setListeners to wire the rows. Choosing a unit or a time format in its
 * dialog saves the choice, sets RESULT_OK and finishes the activity. The other rows start intents
 * for the about, privacy, rating, feedback and share targets.
 */
package com.dalvavik.transparent.weather.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavik.transparent.weather.R;
import com.dalvavik.transparent.weather.util.PreferenceHelper;

public class SettingActivity extends AppCompatActivity {
    RelativeLayout layoutTemperature,layoutTimeFormat,layoutNotification;
    TextView unitText,timeText,feedbackText,shareText,privacyText,rateText,aboutUsText;
    ImageView notificationSwitch;
    Toolbar toolbar;
    /**
     * Dialog choices and displayed labels. Index 0 matches the stored unit "Metric", and any other
     * stored value shows index 1.
     */
    CharSequence[] unitLabels={"Celsius (℃)","Fahrenheit (℉)"};
    /**
     * Indexed directly by the int stored under "time_formate", so that value must be 0 (24 hour)
     * or 1 (12 hour).
     */
    CharSequence[] timeLabels={"24 hour","12 hour"};

    /**
     * Opens the system share chooser with plain text: the app name is the subject and a store page
     * link built from this package name is the body. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the
     * chosen sharing activity to be cleared from this task when the task is reset.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        String shareBody = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share link!"));
    }

    /**
     * Every lookup here searches the inflated content view. setListeners is called last because
     * its listeners use all of these fields.
     */
    public void initViews(){
        toolbar= findViewById(R.id.toolbar);
        // The toolbar is installed as the support action bar first, so the getSupportActionBar
        // calls below configure this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Setting");
        // The navigation arrow only closes the screen and sets no result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        layoutTemperature= findViewById(R.id.lout_temparature);
        layoutTimeFormat= findViewById(R.id.lout_time_formate);
        layoutNotification= findViewById(R.id.lout_Notification);
        unitText= findViewById(R.id.tvUnit);
        timeText= findViewById(R.id.tvtime);
        feedbackText= findViewById(R.id.tvFeedback);
        shareText= findViewById(R.id.tvShare);
        privacyText= findViewById(R.id.tvPrivacy);
        rateText= findViewById(R.id.tvRate);
        aboutUsText= findViewById(R.id.tvAboutus);
        notificationSwitch= findViewById(R.id.ivSwitchNotifi);
        // Any stored unit other than "Metric" is shown as Fahrenheit.
        if (PreferenceHelper.getUnit(getApplicationContext(), "temparature_unit").equals("Metric")){
            unitText.setText(unitLabels[0]);
        }else {
            unitText.setText(unitLabels[1]);
        }
        // An empty "notification_on_off" value means notifications are on and shows the on switch.
        // Any non-empty value shows the off switch.
        if (PreferenceHelper.getString(getApplicationContext(),"notification_on_off").equals("")){
            notificationSwitch.setBackgroundResource(R.drawable.iv_switch_on);
        }else {
            notificationSwitch.setBackgroundResource(R.drawable.iv_switch_off);
        }
        timeText.setText(timeLabels[PreferenceHelper.getInt(getApplicationContext(),"time_formate")]);

        setListeners();
    }
    /**
     * Attaches one click listener to each settings row and text item, using the fields found in
     * initViews.
     */
    public void setListeners() {

        aboutUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AboutusActivity.class);
                startActivity(intent);
            }
        });

        rateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });

        layoutTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTemperatureDialog();
            }
        });
        layoutTimeFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeFormatDialog();
            }
        });
        // Toggles the stored flag between "" (on) and "1" (off) and swaps the switch image to
        // match. This keeps the same encoding that initViews reads.
        layoutNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferenceHelper.getString(getApplicationContext(), "notification_on_off").equals("")) {
                    PreferenceHelper.putString(getApplicationContext(), "notification_on_off", "1");
                    notificationSwitch.setBackgroundResource(R.drawable.iv_switch_off);
                } else {
                    PreferenceHelper.putString(getApplicationContext(), "notification_on_off", "");
                    notificationSwitch.setBackgroundResource(R.drawable.iv_switch_on);
                }
            }
        });
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();

            }
        });
        // Opened for a result with request code 1. The policy screen sets RESULT_OK when its back
        // arrow is used.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivityPolicy.class);
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * Sends a view intent for the store page link of this package, to be handled by whichever
     * installed app handles that URL.
     */
    public void rateApp() {
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
        rateAppIntent.setData(Uri.parse(link));
        startActivity(rateAppIntent);
    }

    /**
     * Builds a mailto URI from the encoded feedback address, adds a "Feedback" subject and opens a
     * chooser over the apps that accept it.
     */
    public void sendFeedback() {
        String uriText = "mailto:" + Uri.encode("feedback@mail.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriText));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        try {
            startActivity(Intent.createChooser(intent, "Send email via..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Preselects the row for the stored unit: 0 for "Metric", otherwise 1. Picking a row stores
     * "Metric" or "Imperial", updates the label, sets RESULT_OK and finishes, so the screen that
     * opened settings can tell that a setting changed.
     */
    public void showTemperatureDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Unit");
        int checkedItem;
        if (PreferenceHelper.getUnit(getApplicationContext(), "temparature_unit").equals("Metric")) {
             checkedItem=0;

        }else {
             checkedItem=1;
        }
        builder.setSingleChoiceItems(unitLabels, checkedItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:
                        PreferenceHelper.putOption(getApplicationContext(), "temparature_unit", "Metric");
                        unitText.setText(unitLabels[which]);
                        // The result is set before finish so that it is delivered to the caller.
                        setResult(RESULT_OK);
                        finish();

                        break;
                    case 1:

                        PreferenceHelper.putOption(getApplicationContext(), "temparature_unit", "Imperial");
                        unitText.setText(unitLabels[which]);
                        setResult(RESULT_OK);
                        finish();

                        break;
                }

                // Dismisses the dialog so it does not stay open while the activity finishes.
                dialog.dismiss();
            }

        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its lookups search this content view.
        setContentView(R.layout.activity_setting);
        initViews();
    }

    /**
     * Follows the same flow as the unit dialog, but the stored int serves as both the preselected
     * row and the value saved back. Choosing "12 hour" stores 1 and shows timeLabels[1].
     */
    public void showTimeFormatDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Time Formate");

        builder.setSingleChoiceItems(timeLabels, PreferenceHelper.getInt(getApplicationContext(),"time_formate"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:
                        PreferenceHelper.putInt(getApplicationContext(),"time_formate", which);
                        timeText.setText(timeLabels[which]);
                        setResult(RESULT_OK);
                        finish();

                        break;
                    case 1:

                        PreferenceHelper.putInt(getApplicationContext(), "time_formate", which);
                        timeText.setText(timeLabels[which]);
                        setResult(RESULT_OK);
                        finish();

                        break;
                }

                dialog.dismiss();
            }

        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
}
