/*
 * Lets the user pick a male or female alert voice and preview each one. configure() fills the
 * builder with the voice layout, keeps references to the check and play icons, and marks the check
 * that matches the gender stored in SoundManager. Choosing a voice saves it and closes the dialog.
 * Tapping a play icon selects that icon, plays that gender's sound and schedules both play icons
 * to be cleared. The selected state of each icon also blocks repeated taps.
 */
package app.dialog2;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import applocker.password.safe.fingerprint.locker.R;

import util.DensityUtils;
import app.core.SoundManager;
import app.model.LockRecord;
import task.BackgroundTask;

public class VoiceAlertDialog extends BaseDialog {

    /**
     * The selected state marks the chosen voice. A stored gender other than "Male" or "Female"
     * leaves both checks unselected.
     */
    private AppCompatImageView maleCheck;
    /**
     * Selected while its preview is considered playing. The delayed task in playVoice clears it.
     */
    private AppCompatImageView malePlayIcon;
    private AppCompatImageView femaleCheck;
    private AppCompatImageView femalePlayIcon;

    public VoiceAlertDialog(Activity activity) {
        super(activity, null);
        resetMargins();
    }

    /**
     * Starts the preview and, separately from playback, posts a task named
     * RefreshVoiceAlertPlayIcon with record.getExpiryTime() as its delay. That task resets both
     * icons, not only the one tapped.
     */
    private void playVoice(LockRecord record) {
        SoundManager.getInstance().playAsset(record);
        // Clear both play icons once the record's time has passed
        BackgroundTask.postDelayed("RefreshVoiceAlertPlayIcon", new Runnable() {
            @Override
            public void run() {
                malePlayIcon.setSelected(false);
                femalePlayIcon.setSelected(false);
            }
        }, record.getExpiryTime());
    }

    @Override
    public void configure() {
        // contentTopOffset copies contentTopMargin, so the margin has to be set first.
        builder.contentTopMargin = DensityUtils.dp2px(activity, 8.0F);
        builder.paddingLeft = 0;
        builder.marginLeft = 0;
        builder.paddingRight = 0;
        builder.marginRight = 0;
        builder.contentTopOffset = builder.contentTopMargin;
        builder.marginBottom = 0;

        builder.contentView = View.inflate(activity, R.layout.dialog_voice_alert_sex, null);
        builder.contentView.findViewById(R.id.male_voice_layout).setOnClickListener(this);
        maleCheck = builder.contentView.findViewById(R.id.male_voice_check);
        malePlayIcon = builder.contentView.findViewById(R.id.male_voice_play_icon);
        malePlayIcon.setOnClickListener(this);
        builder.contentView.findViewById(R.id.female_voice_layout).setOnClickListener(this);
        femaleCheck = builder.contentView.findViewById(R.id.female_voice_check);
        femalePlayIcon = builder.contentView.findViewById(R.id.female_voice_play_icon);
        femalePlayIcon.setOnClickListener(this);
        // The literals "Male" and "Female" must match the values that onClick passes to setGender.
        maleCheck.setSelected("Male".equals(SoundManager.getInstance().getGender()));
        femaleCheck.setSelected("Female".equals(SoundManager.getInstance().getGender()));
    }

    @Override
    public void onClick(View v) {
        LockRecord r;
        int id = v.getId();
        if (id == R.id.male_voice_layout) {
            // Tapping the voice that is already checked returns without saving or closing.
            if (maleCheck.isSelected()) return;
            maleCheck.setSelected(true);
            femaleCheck.setSelected(false);
            SoundManager.getInstance().setGender("Male");
            dismiss();
        }
        else if (id == R.id.male_voice_play_icon) {
            // A play icon that is already selected ignores taps until the delayed reset clears it.
            if (malePlayIcon.isSelected()) return;
            malePlayIcon.setSelected(true);
            femalePlayIcon.setSelected(false);
            r = SoundManager.getInstance().getGenderSound("Male");
            playVoice(r);
        }
        else if (id == R.id.female_voice_layout) {
            if (femaleCheck.isSelected()) return;
            maleCheck.setSelected(false);
            femaleCheck.setSelected(true);
            SoundManager.getInstance().setGender("Female");
            dismiss();
        }
        else if (id == R.id.female_voice_play_icon) {
            if (femalePlayIcon.isSelected()) return;
            // Starting one preview unselects the other play icon, so only one icon shows as
            // playing.
            malePlayIcon.setSelected(false);
            femalePlayIcon.setSelected(true);
            r = SoundManager.getInstance().getGenderSound("Female");
            playVoice(r);
        }
    }
}
