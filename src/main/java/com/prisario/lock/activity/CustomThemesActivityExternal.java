package com.prisario.lock.activity;

/**
 * Custom themes opened from the lock screen; edits go to the external editor.
 */
public class CustomThemesActivityExternal extends CustomThemesActivity {

    @Override
    public boolean canUseCustomSkin() {
        return true;
    }
}
