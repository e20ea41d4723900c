/*
 * Row holder whose whole item view acts as a button. A tap calls back into the hosting activity,
 * and the method it calls depends on that activity's concrete type.
 */
package app.lock.ui3;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.CustomThemesActivity;
import com.prisario.lock.activity.ThemeSettingActivity;

public class ThemeEntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final AppCompatActivity activity;

    public ThemeEntryHolder(AppCompatActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        itemView.setOnClickListener(this);
    }

    /**
     * A CustomThemesActivity host gets onEntryClick and a ThemeSettingActivity host gets
     * refreshSkinList. With any other host, the tap does nothing.
     */
    public void openSettings() {
        if (this.activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) this.activity).onEntryClick();
        } else if (this.activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) this.activity).refreshSkinList();
        }
    }

    @Override
    public void onClick(View v) {
        openSettings();
    }
}
