package com.prisario.lock.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.StartupInitializer;
import util.Logger;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger.enabled) {
            Logger.debug("LockerLog", "Boot Completed: " + intent.getAction());
        }
        // the lock service comes back after a reboot (a boot broadcast may start it in the foreground)
        StartupInitializer.initialize();
    }

}
