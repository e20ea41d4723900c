package app.listener;

import android.view.View;

import app.model.KeyEntry;

/**
 * Background picker contract: the key shown as chosen, and the key the user picks.
 */
public interface ThemeEditCallback {
    String getSelectedKey();

    void onItemSelected(View view, KeyEntry entry);
}
