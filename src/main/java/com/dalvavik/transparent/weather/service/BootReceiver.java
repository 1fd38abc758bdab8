/*
 * Re-arms the repeating alarm after the device restarts, through AlarmReceiver.schedule with a
 * start time taken when the broadcast arrives.
 */
package com.dalvavik.transparent.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Enabled by AlarmReceiver.schedule; after a boot it schedules the half-hourly alarm again, as
 * MainActivity does on its first good answer.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast delivered to this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AlarmReceiver().schedule(context, 1001, Calendar.getInstance());
        }
    }
}
