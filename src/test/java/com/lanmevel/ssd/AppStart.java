/*
 * Robolectric test that follows the app's launch. It starts the launcher activity named in the
 * manifest, advances time so the splash's delayed work runs, and starts the activity the splash
 * asked for. It then runs the main looper for five seconds so network answers can land, and prints
 * that screen's visible texts and the latest toast. It makes no assertions; it only prints.
 */
package com.lanmevel.ssd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): launches the manifest's launcher activity under Robolectric with the
 * backend stand-in up, runs the splash and prints the screen it reaches. Run alone with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup runs create, start and resume, so the splash's startup code has already run when
        // it returns.
        Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName());
        // Advances the paused main looper's clock by 2 s and runs anything posted with a delay up
        // to then; the next line expects that an activity has been started by this point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        long end = System.currentTimeMillis() + 5000;
        // Idles repeatedly for 5 s of wall time rather than once, because answers that come from
        // other threads are posted to the main looper later.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the view tree depth first. Invisible or gone views are skipped together with their
     * whole subtree. Each non-empty TextView is printed indented, which includes buttons and edit
     * fields because they extend TextView.
     */
    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
