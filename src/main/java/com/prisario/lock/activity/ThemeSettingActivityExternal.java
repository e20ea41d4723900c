package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The theme store opened from the lock screen (outside the app's own task). source is the lock
 * screen's password type.
 */
public class ThemeSettingActivityExternal extends ThemeSettingActivity {

    public static void start(Context context, int source) {
        Intent intent = new Intent(context, ThemeSettingActivityExternal.class);
        intent.putExtra("source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean canUseCustomSkin() {
        return true;
    }
}
