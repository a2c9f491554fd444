/*
 * Drives the bank-city chooser and the push notification screen under Robolectric. The chooser
 * test waits for the city list to load and checks its letter order and section headers. It then
 * taps the letter bar to jump to the S section and runs searches by Chinese text and by pinyin.
 * Last, it clicks a city and reads back the activity result. The notification test opens the
 * screen with and without JPush extras and reads the text view that ends up last in the content
 * frame.
 */
package com.lanmevel.ssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanmevel.ssd.Model.BankCity;
import com.lanmevel.ssd.View.CityListLetterView;
import com.lanmevel.ssd.information.ChoseBankCityActivity;
import com.lanmevel.ssd.jPush.TestActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The bank city chooser and the push notification screen. */
@RunWith(RobolectricTestRunner.class)
public class ChooserAndPushTest extends AppTestSupport {

    @Test
    public void chooserSortsJumpsSearchesAndReturnsACity() {
        ActivityController<ChoseBankCityActivity> screen = Robolectric.buildActivity(ChoseBankCityActivity.class).setup();
        ChoseBankCityActivity chooser = screen.get();
        ListView cities = chooser.findViewById(R.id.lv_city);
        // Cities load asynchronously, so the test polls until the adapter holds exactly 15 entries
        // before walking the list.
        waitFor("bank cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() == 15);

        // Starts as a single space so that trim() yields the empty string, which every letter
        // compares at or above. Because it also differs from every letter, the first row must show
        // a header.
        String previous = " ";
        int shanghai = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            BankCity city = (BankCity) cities.getAdapter().getItem(i);
            // The sort key is the first pinyin letter, upper-cased; for example, pinyin starting
            // with "s" gives "S".
            String letter = city.getPinyin().substring(0, 1).toUpperCase();
            assertTrue("sorted at " + i, letter.compareTo(previous.trim()) >= 0);
            TextView header = cities.getAdapter().getView(i, null, cities).findViewById(R.id.alpha);
            // A header is visible exactly when the letter changes from the row before, so each
            // letter group shows one header, on its first row.
            assertEquals("header at " + i, !letter.equals(previous), header.getVisibility() == View.VISIBLE);
            // Remembers an S row whose header text reads S. The letter-bar jump is expected to
            // land on this position, and the final click on it must return the city named 上海.
            if (letter.equals(header.getText().toString()) && letter.equals("S")) {
                shanghai = i;
            }
            previous = letter;
        }

        CityListLetterView bar = chooser.findViewById(R.id.city_letter);
        // Gives the bar a height of 27 * 20 = 540 px. The y value below treats this as 20 px per
        // letter, with A in the top band.
        bar.layout(0, 0, 40, 27 * 20);
        long t = SystemClock.uptimeMillis();
        // Aims at the middle of the S band: S has index 18, so (18 + 0.5) * 20 = 370 px.
        float sY = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('S') + 0.5f) * 20;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, sY, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, sY, 0));
        // Runs posted main-looper work so that the list jump and the overlay update have happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // In touch mode a jump may leave no selected item (position below 0), so the first visible
        // position is compared instead.
        assertEquals(shanghai, cities.getSelectedItemPosition() < 0 ? cities.getFirstVisiblePosition() : cities.getSelectedItemPosition());
        TextView overlay = overlay(chooser);
        assertEquals("S", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Advancing the clock one second runs the delayed hide of the letter overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, overlay.getVisibility());

        EditText search = chooser.findViewById(R.id.sh);
        ListView results = chooser.findViewById(R.id.lv_search);
        search.setText("州");
        waitFor("search results", () -> results.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cities.getVisibility());
        // A single character matches 4 cities, and the full list is hidden while results show.
        assertEquals(4, results.getAdapter().getCount());
        // Two quick edits in a row. The count still reads 4 afterwards, so the displayed results
        // keep the last finished search until the newer one completes.
        search.setText("上");
        search.setText("上海");
        assertEquals("shown results change only when the search is done", 4, results.getAdapter().getCount());
        waitFor("one city", () -> results.getAdapter().getCount() == 1);
        assertEquals("上海", ((BankCity) results.getAdapter().getItem(0)).getName());
        search.setText("zhou");
        waitFor("pinyin search", () -> results.getAdapter().getCount() == 4);
        // A name with no match shows the no-result view and hides the result list.
        search.setText("拉萨");
        waitFor("no result", () -> chooser.findViewById(R.id.tv_noresult).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        // Clearing the query restores the full list at once, with no waiting, and hides the
        // no-result view.
        search.setText("");
        assertEquals(View.GONE, chooser.findViewById(R.id.tv_noresult).getVisibility());
        assertEquals(View.VISIBLE, cities.getVisibility());
        // Clicking the remembered row must finish the screen with result code 11 and the chosen
        // BankCity serialized under "city".
        cities.performItemClick(null, shanghai, shanghai);
        assertEquals(11, shadowOf(chooser).getResultCode());
        BankCity chosen = (BankCity) shadowOf(chooser).getResultIntent().getSerializableExtra("city");
        assertEquals("上海", chosen.getName());
        assertTrue(chooser.isFinishing());
        // Destroying the activity must detach the overlay view; the looper is idled first so any
        // posted removal has run.
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isAttachedToWindow());
    }

    @Test
    public void notificationScreenShowsTheNotificationOrItsDefault() {
        // With title and alert extras the text joins both into one line; without extras a fixed
        // default text is shown.
        Intent opened = new Intent(app(), TestActivity.class)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "额度提升")
                .putExtra(JPushInterface.EXTRA_ALERT, "您的额度已提升");
        assertEquals("Title : 额度提升  Content : 您的额度已提升", shownText(Robolectric.buildActivity(TestActivity.class, opened).setup().get()));
        assertEquals("用户自定义打开的Activity", shownText(Robolectric.buildActivity(TestActivity.class).setup().get()));
    }

    /**
     * Takes the last child of the content frame and reads it as the TextView that the screen
     * added.
     */
    private static String shownText(android.app.Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
    }

    private static TextView overlay(ChoseBankCityActivity chooser) {
        // overlayText is a private field of the activity, so it is read by reflection.
        return org.robolectric.util.ReflectionHelpers.getField(chooser, "overlayText");
    }
}
