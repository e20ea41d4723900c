package com.prisario.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.passwordui.PatternLockView;
import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.AlertInIncorrectActivity;
import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.PasswordHintActivity;
import com.prisario.lock.module.service.LockService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.AppLockManager;
import app.core.LockScreenManager;
import app.util.LockConfig;
import applocker.password.safe.fingerprint.locker.Host;
import applocker.password.safe.fingerprint.locker.R;
import util.AppContextHolder;

/** Issue 5: passwords and the app's own lock screen, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    /** App singletons that keep the previous test's application or preferences. */
    private static final String[] SINGLETONS = {
            "app.util.AppLockPreferences", "app.core.SoundManager", "app.core.LockScreenManager",
            "app.core.AppLockManager", "fingerprint.FingerprintManager", "fingerprint.FingerprintHelper",
            "app.core.VibratorHelper", "app.core.RecordCache", "database.AppDatabase",
            "app.screenlock.ScreenLockHelper", "app.core.FingerprintAuth", "app.core.AppListManager"};

    private Context context;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = Host.prepare();
        // The holder first: a background thread of the previous test may recreate a singleton meanwhile.
        AppContextHolder holder = AppContextHolder.getInstance();
        Field app = AppContextHolder.class.getDeclaredField("application");
        app.setAccessible(true);
        app.set(holder, context); // never null: a background thread may read it meanwhile
        ((Application) context).registerActivityLifecycleCallbacks(holder);
        holder.getActivities().clear();
        for (String name : SINGLETONS) {
            try {
                Class<?> cls = Class.forName(name);
                for (Field f : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == cls) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ClassNotFoundException ignored) {
                // not in the build
            }
        }
        LockConfig.setLockMode(1000); // LockConfig keeps the mode read at class load
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle(0);
        return c.get();
    }

    private static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(ms));
        looper.idle();
    }

    private static app.util.AppLockPreferences lockPrefs() {
        return app.util.AppLockPreferences.getInstance();
    }

    /** Taps the digits on the keypad of the screen. */
    private static void typePin(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            int id = activity.getResources().getIdentifier("pu_key_button_" + c, "id", activity.getPackageName());
            View key = activity.findViewById(id);
            assertTrue("key " + c, key.performClick());
        }
        idle(200);
    }

    /** Draws a pattern through the given cells (0..8, row by row). */
    private static void drawPattern(Activity activity, int... cells) {
        PatternLockView view = activity.findViewById(R.id.pattern_lock_view);
        int w = view.getWidth();
        int h = view.getHeight();
        int unit = Math.min(w, h) / 20;
        long t = 0;
        for (int i = 0; i < cells.length; i++) {
            // cell centres of the widget's 3x3 grid: units 3, 10 and 17 of a centred square
            float x = Math.max(0, (w - h) / 2) + (cells[i] % 3 * 7 + 3) * unit;
            float y = Math.max(0, (h - w) / 2) + (cells[i] / 3 * 7 + 3) * unit;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, t + 20, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(200);
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.password_tip)).getText().toString();
    }

    private void setPin(String pin) {
        lockPrefs().setSaveNumberPassword(pin);
        LockConfig.setLockMode(1000);
    }

    private static ShadowFingerprintManager fp(FingerprintManager fm) {
        return Shadow.extract(fm);
    }

    private FingerprintManager fingerprintService(boolean enrolled) {
        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        fp(fm).setIsHardwareDetected(true);
        fp(fm).setHasEnrolledFingerprints(enrolled);
        return fm;
    }

    // ------------------------------------------------------------------ jobs

    /** Job 1: first start without a password leads to ALPasswordActivity; a PIN entered twice is saved. */
    @Test
    public void firstStartSetsFourDigitPin() {
        MainActivity main = start(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ALPasswordActivity.class.getName(), next.getComponent().getClassName());

        ALPasswordActivity password = start(ALPasswordActivity.class, next);
        typePin(password, "1357");
        assertEquals(password.getString(R.string.pu_tip_confirm_password), tip(password));
        typePin(password, "1357");
        assertEquals("1357", lockPrefs().getSaveNumberPassword());
        assertEquals(1000, lockPrefs().getPasswordModel());
        Intent back = shadowOf(password).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // back on the main screen (onNewIntent), the lock service starts without a restart
        shadowOf((Application) context).clearStartedServices();
        controllers.get(0).newIntent(back);
        idle(300);
        assertEquals(LockService.class.getName(), shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
    }

    /** Job 1, options: a 6-digit PIN (the set-up screen's switch) and a pattern of at least 4 cells. */
    @Test
    public void settingSixDigitPinAndPattern() {
        ALPasswordActivity six = start(ALPasswordActivity.class, new Intent(context, ALPasswordActivity.class));
        View digits = six.findViewById(R.id.style_switch);
        assertEquals(View.VISIBLE, digits.getVisibility());
        digits.performClick();
        typePin(six, "123456");
        typePin(six, "123456");
        assertEquals("123456", lockPrefs().getSaveNumberPassword6());
        assertEquals("", lockPrefs().getSaveNumberPassword());
        assertEquals(3000, lockPrefs().getPasswordModel());

        ALPasswordActivity pattern = start(ALPasswordActivity.class, ALPasswordActivity.createIntent(context, "setting_pattern"));
        drawPattern(pattern, 0, 4, 8);
        assertEquals(pattern.getString(R.string.pu_tip_pattern_too_short), tip(pattern));
        idle(1000);
        drawPattern(pattern, 0, 1, 2, 5);
        drawPattern(pattern, 0, 1, 2, 5);
        assertEquals("0,1,2,5", lockPrefs().getSavePatternPassword());
        assertEquals(2000, lockPrefs().getPasswordModel());
    }

    /** Job 2: with a password, the app shows LockActivity; wrong PIN stays, right PIN lets in, back goes home. */
    @Test
    public void lockScreenVerifiesPin() {
        setPin("2468");
        MainActivity main = start(MainActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());

        LockActivity lock = start(LockActivity.class, next);
        typePin(lock, "1111");
        assertEquals(lock.getString(R.string.pu_tip_wrong_password), tip(lock));
        assertFalse(lock.isFinishing());

        lock.onBackPressed();
        Intent home = shadowOf(lock).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(lock.isFinishing());

        idle(1000);
        typePin(lock, "2468");
        idle(2000);
        assertTrue(lock.isFinishing());
    }

    /** Job 3: after the set number of wrong tries the alarm plays and vibrates, and the intruder is photographed. */
    @Test
    public void wrongAttemptsSoundAlarmAndTakeIntruderPhoto() {
        setPin("2468");
        lockPrefs().setAlertInIncorrectEnable(true);
        lockPrefs().putInt("AlertInIncorrectErrorTimes", 2);
        lockPrefs().putBoolean("VibrateOnWarningEnable", true);
        lockPrefs().putBoolean("save_anonymous_status", true);
        lockPrefs().setSaveErrorTimesPhoto(2);
        shadowOf((Application) context).grantPermissions(android.Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        LockActivity lock = start(LockActivity.class, new Intent(context, LockActivity.class));
        SurfaceView camera = lock.findViewById(R.id.password_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        for (SurfaceHolder.Callback cb : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(camera.getHolder());
        }
        typePin(lock, "1111");
        idle(1000);
        assertTrue(players.isEmpty());
        typePin(lock, "1111");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(1000L, shadowOf(context.getSystemService(android.os.Vibrator.class)).getMilliseconds());

        // The photo is written on a background thread: wait real time for it, bounded.
        for (int i = 0; i < 250 && lockPrefs().getAnonymousAccessNewCount() == 0; i++) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(1, lockPrefs().getAnonymousAccessNewCount());
        String path = lockPrefs().getString("anonymous_access_new_file", "");
        assertTrue(new File(path).exists());
        assertEquals(1, database.AppDatabase.getInstance().getRecords().size());
    }

    /** Job 4: change password verifies the old PIN, then takes a new one. */
    @Test
    public void changePassword() {
        setPin("2468");
        ALPasswordActivity change = start(ALPasswordActivity.class, ALPasswordActivity.createIntent(context, "modify_password"));
        typePin(change, "1111");
        assertEquals(change.getString(R.string.pu_tip_wrong_password), tip(change));
        idle(1000);
        typePin(change, "2468");
        assertEquals(change.getString(R.string.pu_tip_new_password), tip(change));
        typePin(change, "9753");
        typePin(change, "9753");
        assertEquals("9753", lockPrefs().getSaveNumberPassword());
    }

    /** Job 4: the security question is set, then "forgot password" answers it and sets a new password. */
    @Test
    public void securityQuestionRecoversPassword() {
        setPin("2468");
        ALPasswordActivity set = start(ALPasswordActivity.class, ALPasswordActivity.createIntent(context, "setting_secret_guard"));
        ((EditText) set.findViewById(R.id.secrecy_answer_edit)).setText("Rex");
        set.findViewById(R.id.secrecy_confirm).performClick();
        assertEquals("Rex", lockPrefs().getString("save_secret_answer", ""));
        assertFalse(lockPrefs().getString("save_secret_question", "").isEmpty());

        LockActivity lock = start(LockActivity.class, new Intent(context, LockActivity.class));
        lock.findViewById(R.id.forget_password).performClick();
        Intent forget = shadowOf(lock).getNextStartedActivity();
        assertEquals("forget_password", forget.getStringExtra("key_operation"));

        ALPasswordActivity recover = start(ALPasswordActivity.class, forget);
        EditText answer = recover.findViewById(R.id.secrecy_answer_edit);
        answer.setText("Cat");
        recover.findViewById(R.id.secrecy_confirm).performClick();
        assertEquals(View.GONE, recover.findViewById(R.id.number_lock_view).getVisibility());
        answer.setText("Rex");
        recover.findViewById(R.id.secrecy_confirm).performClick();
        typePin(recover, "8642");
        typePin(recover, "8642");
        assertEquals("8642", lockPrefs().getSaveNumberPassword());
    }

    /** Job 4: the password hint is stored and shown again. */
    @Test
    public void passwordHintIsStoredAndShown() {
        PasswordHintActivity hint = start(PasswordHintActivity.class, new Intent(context, PasswordHintActivity.class));
        EditText input = hint.findViewById(R.id.input);
        input.setText("my dog's name and 1234567890123456789012345");
        assertEquals(30, input.getText().length());
        hint.findViewById(R.id.confirm_button_layout).performClick();
        assertTrue(hint.isFinishing());
        assertEquals(input.getText().toString(), lockPrefs().getPasswordHint());

        PasswordHintActivity again = start(PasswordHintActivity.class, new Intent(context, PasswordHintActivity.class));
        assertEquals(lockPrefs().getPasswordHint(), ((EditText) again.findViewById(R.id.input)).getText().toString());
    }

    /** Job 5: enabling fingerprint stores save_fingerprint_model; the lock screen accepts a good finger, rejects a bad one. */
    @Test
    public void fingerprintUnlocksLockScreen() {
        FingerprintManager fm = fingerprintService(true);
        ALPasswordActivity init = start(ALPasswordActivity.class, new Intent(context, ALPasswordActivity.class));
        typePin(init, "2468");
        typePin(init, "2468");
        assertEquals(View.VISIBLE, init.findViewById(R.id.open_fingerprint).getVisibility());
        init.findViewById(R.id.confirm).performClick();
        assertTrue(lockPrefs().getBoolean("save_fingerprint_model", false));

        LockActivity lock = start(LockActivity.class, new Intent(context, LockActivity.class));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.fingerprint).getVisibility());
        fp(fm).authenticationFails();
        idle(2000);
        assertFalse(lock.isFinishing());
        lock.findViewById(R.id.fingerprint).performClick();
        fp(fm).authenticationSucceeds();
        idle(2000);
        assertTrue(lock.isFinishing());
    }

    /** Job 5: FingerprintTransparentActivity over a locked app accepts a good finger. */
    @Test
    public void fingerprintTransparentActivityUnlocks() {
        FingerprintManager fm = fingerprintService(true);
        setPin("2468");
        lockPrefs().putBoolean("save_fingerprint_model", true);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenManager.getInstance().showForPackage("com.example.locked");
        Intent next = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(FingerprintTransparentActivity.class.getName(), next.getComponent().getClassName());

        FingerprintTransparentActivity fp = start(FingerprintTransparentActivity.class, next);
        assertFalse(fp.isFinishing());
        idle(300);
        fp(fm).authenticationFails();
        idle(500);
        assertFalse(fp.isFinishing());
        fp(fm).authenticationSucceeds();
        idle(2000);
        assertTrue(fp.isFinishing());
    }

    /** Job 6: the relock choice from the lock screen's popup is stored and read back by AppLockManager. */
    @Test
    public void relockChoiceFromLockScreen() {
        setPin("2468");
        LockActivity lock = start(LockActivity.class, new Intent(context, LockActivity.class));
        lock.findViewById(R.id.re_lock_settings).performClick();
        idle(0);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        idle(400);
        assertEquals(1, lockPrefs().getInt("save_lock_type", 0));
        assertEquals(1, new AppLockManager().getLockType());
    }

    /** Job 7: choose the alarm sound, preview it, save. */
    @Test
    public void alarmSoundChoice() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AlertInIncorrectActivity alert = start(AlertInIncorrectActivity.class, new Intent(context, AlertInIncorrectActivity.class));
        RecyclerView list = alert.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, list.getVisibility());
        alert.findViewById(R.id.alert_in_incorrect_layout).performClick();
        assertTrue(lockPrefs().isAlertInIncorrectEnable());
        idle(0);
        list.getChildAt(2).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        alert.findViewById(R.id.save).performClick();
        assertEquals(2, lockPrefs().getAlertInIncorrectIndex());
        assertTrue(alert.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    /** A new password must be entered the same way twice; a mismatch saves nothing and starts over. */
    @Test
    public void newPasswordMustMatchItsRepeat() {
        ALPasswordActivity set = start(ALPasswordActivity.class, ALPasswordActivity.createIntent(context, "setting_number_4"));
        typePin(set, "1234");
        typePin(set, "4321");
        assertEquals(set.getString(R.string.pu_tip_not_match), tip(set));
        assertEquals("", lockPrefs().getSaveNumberPassword());
        idle(1000);
        assertEquals(set.getString(R.string.pu_tip_new_password), tip(set));
        typePin(set, "4321");
        typePin(set, "4321");
        assertEquals("4321", lockPrefs().getSaveNumberPassword());
    }

    /** With a PIN and a pattern set, the lock screen verifies the unlock mode and can switch to the other one. */
    @Test
    public void lockScreenSwitchesBetweenPatternAndPin() {
        setPin("2468");
        lockPrefs().setSavePatternPassword("0,1,2,5");
        LockConfig.setLockMode(2000);
        LockActivity lock = start(LockActivity.class, new Intent(context, LockActivity.class));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pattern_lock_view).getVisibility());
        lock.findViewById(R.id.style_switch).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.number_lock_view).getVisibility());
        typePin(lock, "2468");
        idle(2000);
        assertTrue(lock.isFinishing());
    }

    /** Without intruder photos, the tip is recorded from the photo threshold on; a switched-off alarm stays silent. */
    @Test
    public void failureThresholdsWithoutCameraOrSound() {
        setPin("2468");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LockActivity lock = start(LockActivity.class, new Intent(context, LockActivity.class));
        assertEquals(View.GONE, lock.findViewById(R.id.password_camera).getVisibility());
        for (int i = 1; i <= 3; i++) {
            assertEquals("", lockPrefs().getIntruderCameraTipPackage());
            typePin(lock, "1111");
            idle(1000);
        }
        assertEquals(context.getPackageName(), lockPrefs().getIntruderCameraTipPackage());
        assertTrue(players.isEmpty() || players.get(0).getState() != ShadowMediaPlayer.State.STARTED);
    }

    /** Relock timing: every time keeps asking, until-screen-off lets through until the screen comes on, a delay until it runs out. */
    @Test
    public void relockTiming() {
        setPin("2468");
        ShadowSettings.setCanDrawOverlays(true);
        String pkg = "com.example.locked";
        AppLockManager manager = AppLockManager.getInstance();
        manager.lockApp(new app.model.AppInfo2("Locked", pkg, null));
        LockScreenManager screen = LockScreenManager.getInstance();

        manager.onWindowChanged(pkg, "Main");
        assertTrue(screen.isChecking());
        manager.relockPackage(pkg);
        manager.onWindowChanged(pkg, "Main");
        assertTrue(screen.isChecking());

        manager.setLockType(1);
        manager.relockPackage(pkg);
        manager.onWindowChanged(pkg, "Main");
        assertFalse(screen.isChecking());
        manager.onScreenAction(Intent.ACTION_SCREEN_ON);
        manager.onWindowChanged(pkg, "Main");
        assertTrue(screen.isChecking());

        manager.setLockType(2);
        manager.setDelay(30);
        manager.relockPackage(pkg);
        idle(29000);
        manager.onWindowChanged(pkg, "Main");
        assertFalse(screen.isChecking());
        idle(2000);
        manager.onWindowChanged(pkg, "Main");
        assertTrue(screen.isChecking());
    }
}
