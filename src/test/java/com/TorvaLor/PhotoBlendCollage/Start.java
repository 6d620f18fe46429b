/*
 * Runs the app's launch under Robolectric and keeps pictures of it. start takes the launcher
 * intent and lets run build and resume the activity it names. After the splash's wait, start hands
 * the intent the splash recorded back to run, and screenshot draws each activity's decor view into
 * a PNG. Every step idles the main looper, so posted work has run before the next step.
 */
package com.TorvaLor.PhotoBlendCollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.providers.media.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command of the README, not a test (surefire runs it only when named): the launcher
 * activity runs as on a phone, SplashScreen for its 3 s, then the MainActivity it starts; each
 * screen is saved as a PNG under target/screens. The app's log goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // This is null if the manifest has no launcher activity, and run would then fail on it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = run(launch);
        screenshot(splash, "1-splash");
        // Real time must pass, since the splash's delay is not driven by the looper; 3100 ms
        // leaves 100 ms past the 3 s.
        Thread.sleep(3100);
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = run(shadowOf(splash).getNextStartedActivity());
        screenshot(main, "2-home");
    }

    static Activity run(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have its size, or a zero width would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
