/*
 * Drives the app's start under Robolectric: the launcher's splash, then on a first launch a
 * three-page guide that reaches the home screen only when flung from its last page, then a second
 * launch that goes from splash straight home. The first-launch state cleared by the guide carries
 * over within the test, so the two launches must run in this order.
 */
package com.lanmevel.ssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lanmevel.ssd.Activity.NewMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, the guide on a first launch, the home screen after it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void firstLaunchShowsTheGuideThenLaterLaunchesGoHome() {
        WelcomFirst guide = next(splash(), WelcomFirst.class);
        ViewPager pager = guide.findViewById(R.id.whatsnew_viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        flingLeft(guide);
        assertNull("only the last page leaves the guide", shadowOf(guide).getNextStartedActivity());

        pager.setCurrentItem(2);
        // Idling the main looper lets the jump to index 2 settle, so the next fling acts on the
        // last page.
        shadowOf(Looper.getMainLooper()).idle();
        flingLeft(guide);
        NewMainActivity home = next(guide, NewMainActivity.class);
        assertTrue(guide.isFinishing());
        assertFalse(app().isFirstLaunch(home));
        // The list must hold more than two rows, so the wait lasts until products have loaded
        // rather than ending as soon as the view exists.
        waitFor("products", () -> home.findViewById(R.id.lv_home) != null
                && ((android.widget.ListView) home.findViewById(R.id.lv_home)).getAdapter().getCount() > 2);

        next(splash(), NewMainActivity.class);
    }

    private Activity splash() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(WelcomActivity.class.getName(), launch.getComponent().getClassName());
        WelcomActivity splash = Robolectric.buildActivity(WelcomActivity.class, launch).setup().get();
        // The splash must still be open at 1900 ms and finishing by 2000 ms, which pins its
        // hand-off to the last 100 ms of that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return splash;
    }
}
