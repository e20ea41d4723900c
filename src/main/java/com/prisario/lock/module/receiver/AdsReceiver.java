package com.prisario.lock.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisario.lock.activity.FingerprintTransparentActivity;

/**
 * Second way to open the fingerprint screen on MIUI, which may drop an activity start from the
 * background: the start is repeated from this (manifest) receiver.
 */
public class AdsReceiver extends BroadcastReceiver {

    public static void launchAds(Context context) {
        context.sendBroadcast(new Intent(context, AdsReceiver.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, FingerprintTransparentActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
