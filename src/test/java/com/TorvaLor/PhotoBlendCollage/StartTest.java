/*
 * Checks that the splash screen finishes and starts MainActivity once its delay has passed. It
 * also checks that MainActivity, built from that very intent, adds HomeFragment under its class
 * name.
 */
package com.TorvaLor.PhotoBlendCollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.TorvaLor.PhotoBlendCollage.ui.HomeFragment;
import com.TorvaLor.PhotoBlendCollage.ui.MainActivity;
import com.TorvaLor.PhotoBlendCollage.ui.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToHome() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // The splash waits on a real Timer for 3 s, then posts to the main looper.
        Thread.sleep(3300);
        // idle then runs the task the timer posted; 3300 ms leaves 300 ms beyond the 3 s.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The intent names its target by component, so the check compares class names.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Passing the recorded intent builds MainActivity as the splash would launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()));
    }
}
