/*
 * Lets the user turn the wrong-password sound on or off and pick which sound plays. The activity
 * owns the switch and the save button, while SoundListAdapter keeps the selected and currently
 * playing sounds and shares them with every SoundViewHolder through one SoundActionListener. A row
 * tap updates the selection, saves its index at once and plays a preview; the play icon previews a
 * sound without selecting it. Sounds are compared by reference, so the items SoundManager returns
 * identify the selection.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import com.prisario.view.button.SwitchButton;

import applocker.password.safe.fingerprint.locker.R;

import app.core.SoundManager;
import app.model.LockRecord;

import task.BackgroundTask;

public class AlertInIncorrectActivity extends BaseLockActivity implements View.OnClickListener {
    /**
     * Not clickable itself; clicks on the surrounding row toggle it.
     */
    private SwitchButton enableSwitch;
    private RecyclerView recyclerView;
    private View saveView;
    private SoundListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlertInIncorrectActivity.class));
    }

    /**
     * The list and save button appear only while the sound is enabled.
     */
    private void updateVisibility() {
        recyclerView.setVisibility(enableSwitch.isChecked() ? View.VISIBLE : View.GONE);
        saveView.setVisibility(enableSwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.alert_in_incorrect_layout) {
            enableSwitch.setChecked(!enableSwitch.isChecked(), true);
            // The on/off state is saved at once, without waiting for save.
            SoundManager.getInstance().setSoundEnabled(enableSwitch.isChecked());
            updateVisibility();
        } else if (viewId == R.id.save) {
            // Stores the index of the adapter's current selection, then closes.
            SoundManager.getInstance().setSelectedIndex(SoundManager.getInstance().indexOf(adapter.getSelectedSound()));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases SoundManager resources held for previews.
        SoundManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.alert_in_incorrect);
        findViewById(R.id.alert_in_incorrect_layout).setOnClickListener(this);
        saveView = findViewById(R.id.save);
        saveView.setOnClickListener(this);
        enableSwitch = findViewById(R.id.alert_in_incorrect_enable);
        enableSwitch.setClickable(false);
        enableSwitch.setChecked(SoundManager.getInstance().isSoundEnabled(), false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SoundListAdapter(this);
        recyclerView.setAdapter(adapter);
        updateVisibility();
        // Starts the list at the saved selection.
        recyclerView.scrollToPosition(SoundManager.getInstance().getSelectedIndex());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_in_incorrect;
    }

    public static class SoundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;

        /**
         * Starts as the sound at the saved index and is matched by reference in bind and onClick.
         */
        private LockRecord selectedSound;
        /**
         * Null while no preview is playing.
         */
        private LockRecord playingSound = null;

        public SoundListAdapter(Activity activity) {
            this.activity = activity;
            selectedSound = SoundManager.getInstance().getSound(SoundManager.getInstance().getSelectedIndex());
        }

        /**
         * One instance shared by all holders, so they all read and write the same selection and
         * playback state.
         */
        private final SoundActionListener listener = new SoundActionListener() {
            @Override
            public LockRecord getSelectedSound() {
                return selectedSound;
            }

            @Override
            public LockRecord getPlayingSound() {
                return playingSound;
            }

            @Override
            public void refreshItem(int position) {
                notifyItemChanged(position);
            }

            @Override
            public void setPlayingSound(LockRecord sound) {
                playingSound = sound;
            }

            @Override
            public void setSelectedSound(LockRecord sound) {
                selectedSound = sound;
            }

        };

        @Override
        public int getItemCount() {
            // The list always mirrors SoundManager's sound count.
            return SoundManager.getInstance().getSoundCount();
        }

        public LockRecord getSelectedSound() {
            return selectedSound;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SoundViewHolder) {
                ((SoundViewHolder) holder).bind(SoundManager.getInstance().getSound(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SoundViewHolder holder = new SoundViewHolder(activity, activity.getLayoutInflater().inflate(R.layout.item_alert_in_incorrect, parent, false));
            // Set before any bind, because bind reads the state through it.
            holder.setListener(listener);
            return holder;
        }


        public interface SoundActionListener {
            LockRecord getSelectedSound();

            LockRecord getPlayingSound();

            void refreshItem(int position);

            void setPlayingSound(LockRecord sound);

            void setSelectedSound(LockRecord sound);

        }
    }

    public static class SoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Activity activity;
        private final AppCompatImageView checkIcon;
        private final AppCompatImageView checkBackground;
        private final AppCompatImageView playIcon;
        private final TextView titleView;
        private final TextView describeView;
        private LockRecord sound;
        private SoundListAdapter.SoundActionListener listener;

        public SoundViewHolder(Activity activity, @NonNull View itemView) {
            super(itemView);
            this.activity = activity;
            checkBackground = itemView.findViewById(R.id.check_background);
            checkIcon = itemView.findViewById(R.id.check_icon);
            titleView = itemView.findViewById(R.id.title);
            describeView = itemView.findViewById(R.id.describe);
            playIcon = itemView.findViewById(R.id.play_icon);
            playIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Runs after a preview's time ends: clears the playing sound and turns this holder's icon
         * off.
         */
        private void resetPlayState() {
            listener.setPlayingSound(null);
            setPlayIconActive(false);
        }

        /**
         * Does nothing if this sound is already playing. Otherwise it marks this sound as playing,
         * refreshes the row that was playing so its icon resets, plays the sound, and schedules
         * resetPlayState after sound.getExpiryTime().
         */
        private void togglePlay() {
            if (listener.getPlayingSound() == sound) {
                return;
            }
            int oldPosition = SoundManager.getInstance().indexOf(listener.getPlayingSound());
            listener.setPlayingSound(sound);
            listener.refreshItem(oldPosition);
            setPlayIconActive(true);
            SoundManager.getInstance().playSound(SoundManager.getInstance().indexOf(sound));
            BackgroundTask.postDelayed("RefreshSoundPlayIcon", this::resetPlayState, sound.getExpiryTime());
        }

        /**
         * 绑定数据到ViewHolder
         * @param sound
         */
        public void bind(LockRecord sound) {
            // All state comes from the listener on each bind, so a recycled holder shows the right
            // check and play state.
            this.sound = sound;
            setCheckedState(listener.getSelectedSound() == this.sound);
            setPlayIconActive(listener.getPlayingSound() == this.sound);
            titleView.setText(sound.getLockType());
            describeView.setText(R.string.sound_effects);
        }

        public void setListener(SoundListAdapter.SoundActionListener listener) {
            this.listener = listener;
        }

        /**
         * 设置播放图标状态
         * @param active 是否激活状态
         */
        public void setPlayIconActive(boolean active) {
            // The colour depends on the check background's visibility, which is why bind calls
            // setCheckedState first.
            playIcon.setSelected(active);
            // 根据勾选状态设置颜色
            int color = checkBackground.getVisibility() == View.VISIBLE ?
                    activity.getResources().getColor(R.color.theme_color) : 0xFF7E8EAF;
            playIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        /**
         * 设置勾选状态
         * @param checked 是否勾选状态
         */
        public void setCheckedState(boolean checked) {
            // 更新勾选背景和图标的可见性
            checkBackground.setVisibility(checked ? View.VISIBLE : View.GONE);
            checkIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
            // 根据勾选状态设置颜色
            int color = checkBackground.getVisibility() == View.VISIBLE ?
                    activity.getResources().getColor(R.color.theme_color) : 0xFF7E8EAF;
            playIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onClick(View v) {
            // The play icon previews only; a tap anywhere else on the row selects the sound.
            if (v.getId() == R.id.play_icon) {
                togglePlay();
            } else {
                // Tapping the sound that is already selected changes nothing.
                if (listener.getSelectedSound() == this.sound) {
                    return;
                }
                int oldPosition = SoundManager.getInstance().indexOf(listener.getSelectedSound());
                listener.setSelectedSound(this.sound);
                // The new selection is saved at once, before the save button is pressed.
                SoundManager.getInstance().setSelectedIndex(SoundManager.getInstance().indexOf(this.sound));
                // Rebinding the old row removes its check mark, and this row is updated directly.
                listener.refreshItem(oldPosition);
                setCheckedState(true);
                // Selecting a sound also plays it, unless it is already playing.
                togglePlay();
            }
        }
    }
}
