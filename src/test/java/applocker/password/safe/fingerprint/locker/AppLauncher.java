package applocker.password.safe.fingerprint.locker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app under Robolectric: resolves the LAUNCHER entry from the
 * manifest as a home screen does (following an activity-alias to its target), creates the
 * Application and the activity, idles the main looper, prints the view tree and saves a picture
 * of the window to target/launcher.png.
 * Run: mvn -q test -Dtest=AppLauncher   (-Dlauncher.activity=CLASS starts another declared
 * activity, as am start would; -Dlauncher.extra_data=JSON adds that string extra "extra_data";
 * -Dlauncher.seconds=N keeps the main looper running N s)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Context context = Host.prepare();
        PackageManager pm = context.getPackageManager();
        String requested = System.getProperty("launcher.activity", "");
        Intent intent;
        if (requested.isEmpty()) {
            intent = pm.getLaunchIntentForPackage(context.getPackageName());
            assertNotNull("no LAUNCHER activity in the manifest", intent);
        } else {
            intent = new Intent().setComponent(new ComponentName(context, requested));
        }
        if (System.getProperty("launcher.extra_data") != null) {
            intent.putExtra("extra_data", System.getProperty("launcher.extra_data"));
        }
        ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(target).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            fail(target + " is declared in the manifest but not in the build yet (see README: left out)");
            return;
        }
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            long until = System.currentTimeMillis() + 1000L * Long.getLong("launcher.seconds", 0L);
            do {
                shadowOf(Looper.getMainLooper()).idle();
            } while (System.currentTimeMillis() < until && sleep());
            System.out.println("Launched " + cls.getName() + " (" + context.getPackageName() + ")");
            View decor = controller.get().getWindow().getDecorView();
            dump(decor, "  ");
            save(decor, new File("target/launcher.png"));
        }
    }

    private static boolean sleep() throws InterruptedException {
        Thread.sleep(16);
        return true;
    }

    private static void save(View root, File file) {
        try {
            int w = Math.max(1, root.getWidth());
            int h = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("No picture (" + t + ")");
        }
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : (v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight() + shown);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
