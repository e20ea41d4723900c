/*
 * Plays lock alert sounds and keeps their settings. The constructor builds a fixed list of ten
 * raw-resource sounds, fills the male and female voice lists through AppHelper, and reads the
 * settings from AppLockPreferences. play either plays the selected raw sound or, in random mode, a
 * language-matched voice clip from assets followed by the selected sound after the clip's expiry
 * time. A single lazily created MediaPlayer is shared by both paths and freed by release. Each
 * setter updates its field and persists it.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import applocker.password.safe.fingerprint.locker.R;

import java.util.ArrayList;
import java.util.List;

import app.language.LanguageHelper;
import app.util.AppHelper;
import app.util.AppLockPreferences;

import util.AppContextHolder;
import util.ListUtils;
import util.Logger;

import task.BackgroundTask;

import app.model.LockRecord;

/**
 * 按键锁定音提示
 */
public class SoundManager {

    private final List<LockRecord> sounds = new ArrayList<>();
    private final List<LockRecord> maleSounds = new ArrayList<>();
    private final List<LockRecord> femaleSounds = new ArrayList<>();
    private MediaPlayer player;
    private int volume;                                 // 音量大小
    private String gender;                              // 男声还是女声
    private int selectedIndex;                          // 当前选中的铃声
    private boolean soundEnabled;                       // 是否开启锁屏声音
    private boolean randomSound;                        // 是否随机播放声音
    private volatile static SoundManager instance;

    private SoundManager() {
        // The order of this list fixes the indexes that selectedIndex, getSound and playSound
        // refer to.
        sounds.add(new LockRecord(R.string.birds, R.raw.sound_001_birds, 4310));
        sounds.add(new LockRecord(R.string.meow, R.raw.sound_002_meow, 1672));
        sounds.add(new LockRecord(R.string.scream, R.raw.sound_003_scream, 2429));
        sounds.add(new LockRecord(R.string.alarm, R.raw.sound_004_alarm, 5512));

        sounds.add(new LockRecord(R.string.cry, R.raw.sound_005_cry, 3344));
        sounds.add(new LockRecord(R.string.laugh, R.raw.sound_006_laugh, 3944));
        sounds.add(new LockRecord(R.string.shutter, R.raw.sound_007_shutter, 4650));
        sounds.add(new LockRecord(R.string.oh_no, R.raw.sound_008_no, 2168));

        sounds.add(new LockRecord(R.string.monster, R.raw.sound_009_monster, 4075));
        sounds.add(new LockRecord(R.string.crow, R.raw.sound_010_crow, 1411));

        // Voice lists are filled once here and never reloaded.
        AppHelper.fillTtsVoices(maleSounds, femaleSounds);
        soundEnabled = AppLockPreferences.getInstance().isAlertInIncorrectEnable();
        randomSound = AppLockPreferences.getInstance().isVoiceAlertEnable();
        gender = AppLockPreferences.getInstance().getVoiceAlertSex();
        selectedIndex = AppLockPreferences.getInstance().getAlertInIncorrectIndex();
        volume = AppLockPreferences.getInstance().getLockSoundVolume();
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    public int getPhotoErrorTimes() {
        return LockScreenManager.getInstance().getPhotoErrorTimes();
    }

    public LockRecord getSound(int index) {
        return sounds.get(index);
    }

    public int getSoundCount() {
        return ListUtils.size(sounds);
    }

    public LockRecord getGenderSound() {
        return getGenderSound(gender);
    }

    /**
     * 获取指定性别、与当前语言匹配的锁定提示音
     */
    public LockRecord getGenderSound(String gender) {
        // Any gender other than exactly "Male", including null, uses the female list. Returns the
        // first voice whose lowercased getPackageName() contains the current language code; for
        // example, language "de" matches any name containing "de".
        List<LockRecord> list = "Male".equals(gender) ? maleSounds : femaleSounds;
        String language = LanguageHelper.getCurrentLocale().getLanguage().toLowerCase();
        for (LockRecord record : list) {
            String title = record.getPackageName().toLowerCase();
            if (title.contains(language)) {
                return record;
            }
        }
        // 没有匹配当前语言时使用默认项
        return ("Male".equals(gender) ? maleSounds : femaleSounds).get(2);
    }

    /**
     * Failed attempts after which the alarm sounds.
     */
    public int getUsageCount() {
        return AppLockPreferences.getInstance().getAlertInIncorrectErrorTimes();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getGender() {
        return gender;
    }

    public int indexOf(LockRecord record) {
        return sounds.indexOf(record);
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isRandomSound() {
        return randomSound;
    }

    public void playGenderVoice() {
        // Starts the voice clip, then schedules the selected raw sound after
        // record.getExpiryTime() under the "FlagPlaySound" tag. Only the delayed sound checks
        // isSoundEnabled; the voice clip itself does not.
        LockRecord record = getGenderSound();
        playAsset(record);
        BackgroundTask.postDelayed("FlagPlaySound", new Runnable() {
            @Override
            public void run() {
                playSound(selectedIndex);
            }
        }, record.getExpiryTime());
    }

    /**
     * 根据按锁音名称，播放指定的按锁音效
     */
    public void playAsset(LockRecord record) {
        // Created lazily and reused, so a new clip always interrupts the previous one.
        if (player == null) {
            player = new MediaPlayer();
        }
        // 正在播放则先停止
        if (player.isPlaying()) {
            // Stopped before reset so the playing clip is cut off rather than overlapping.
            player.stop();
        }

        // 获取assets文件描述。
        try (AssetFileDescriptor afd = getContext()
                .getAssets()
                .openFd(record.getLabel())) {
            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            if (Logger.enabled) {
                Logger.debug("LockerLog", "名字 = " + record.getPackageName() + " 时长 = "
                        + player.getDuration());
            }
            player.start();
        } catch (Exception e) {
            Logger.error("LockerLog", e);
        }
    }

    /**
     * 播放选中的指定的按锁音效
     */
    public void play() {
        // In random mode the voice clip plays first and the selected sound follows after a delay;
        // otherwise only the selected sound plays.
        if (randomSound) {
            playGenderVoice();
        } else {
            playSound(selectedIndex);
        }
    }

    /**
     * 根据序号播放按锁音效
     */
    public void playSound(int index) {
        // Disabled sound returns before any player is created or any resource is opened.
        if (!isSoundEnabled()) {
            return;
        }
        if (player == null) {
            player = new MediaPlayer();
        }
        // 正在播放则先停止
        if (player.isPlaying()) {
            player.stop();
        }

        // index must be within 0 to getSoundCount()-1. sounds.get sits outside the try, so a bad
        // index throws to the caller.
        AssetFileDescriptor afd = getContext()
                .getResources()
                .openRawResourceFd(sounds.get(index).getLockLevel());
        if (afd == null) {
            return;
        }
        try {
            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            if (Logger.enabled) {
                Logger.debug("LockerLog", "名字 = " + getContext()
                        .getResources()
                        .getString(sounds.get(index).getLockType()) + " 时长 = "
                        + player.getDuration());
            }
            player.start();
            afd.close();
        } catch (Exception e) {
            Logger.error("LockerLog", e);
        }
    }

    public void release() {
        // Stops and releases the player, then nulls it so the next playback creates a fresh
        // instance.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void setSoundEnabled(boolean enable) {
        soundEnabled = enable;
        AppLockPreferences.getInstance().setAlertInIncorrectEnable(soundEnabled);
    }

    public void setVolume(int volume) {
        // Stored in the field and in preferences.
        this.volume = volume;
        AppLockPreferences.getInstance().setLockSoundVolume(volume);
    }

    public void setSelectedIndex(int index) {
        // Not range-checked here; playSound(index) is where an invalid index would throw.
        selectedIndex = index;
        AppLockPreferences.getInstance().setAlertInIncorrectIndex(selectedIndex);
    }

    public void setRandomSound(boolean randomSound) {
        this.randomSound = randomSound;
        AppLockPreferences.getInstance().setVoiceAlertEnable(randomSound);
    }

    // 不同性别播放的名称不同
    public void setGender(String gender) {
        // Only the exact value "Male" selects the male voice list; any other value selects the
        // female one.
        this.gender = gender;
        AppLockPreferences.getInstance().setVoiceAlertSex(gender);
    }

}
