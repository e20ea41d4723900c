package applocker.password.safe.fingerprint.locker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What a device gives every app and Robolectric leaves unset: shared external storage, the own uid's package. */
public final class Host {
    private Host() {
    }

    public static Context prepare() {
        Context context = RuntimeEnvironment.getApplication();
        File sdcard = ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        shadowOf(context.getPackageManager()).setPackagesForUid(context.getApplicationInfo().uid, context.getPackageName());
        return context;
    }
}
