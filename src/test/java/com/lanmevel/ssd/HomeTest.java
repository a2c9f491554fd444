/*
 * Exercises the home screen against the local Backend through Robolectric. The CityGeocoder
 * shadow, installed by @Config, lets a test choose which locality any location resolves to. home()
 * builds the activity and waits for the first products. The helpers then read the list, count
 * product rows without header and footer rows, and judge the side menu by its scroll offset. The
 * tests cover network failure and loading dialogs, product rows and paging, SMS login, logout,
 * location fallback, the side menu and double back. Login state lives in the application object
 * returned by app(), so it is shared across the activities built here.
 */
package com.lanmevel.ssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.Backend;

import com.lanmevel.ssd.Activity.ActivityProductDetail;
import com.lanmevel.ssd.Activity.NewMainActivity;
import com.lanmevel.ssd.Dialog.LoginDialog;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Receiver.LoginReceiver;
import com.lanmevel.ssd.View.HorizontialListView;
import com.lanmevel.ssd.View.SlidingMenu;
import com.lanmevel.ssd.XList.XListView;
import com.lanmevel.ssd.information.LoanBorrowing;
import com.lanmevel.ssd.information.LoanInformationActivity;
import com.lanmevel.ssd.services.HttpUtil;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen: products and paging, SMS login, logout, location, side menu, double back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.CityGeocoder.class)
public class HomeTest extends AppTestSupport {

    /** Geocoder answering with the city set here (the stand-in makes its own Geocoder). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so a test sets it before building the activity. Null makes getFromLocation
         * return an empty list, which pushes the screen to its saved-city fallback.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The coordinates and max are ignored; every lookup yields at most one Address whose
            // locality is the configured city.
            Address a = new Address(Locale.CHINA);
            a.setLocality(city);
            return city == null ? Collections.emptyList() : Collections.singletonList(a);
        }
    }

    private NewMainActivity home() {
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The adapter count includes XListView header and footer rows, so the threshold waits
        // until product rows have been added rather than just the fixed rows.
        waitFor("products", () -> list(home).getAdapter().getCount() > 4);
        return home;
    }

    private static XListView list(NewMainActivity home) {
        return home.findViewById(R.id.lv_home);
    }

    private static int products(NewMainActivity home) {
        XListView lv = list(home);
        // Strips the header and footer rows from the adapter count, so a full first page reads 10.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean menuOpen(NewMainActivity home) {
        // The menu counts as open only when the SlidingMenu sits at scroll offset 0; any other
        // offset means closed.
        return ((SlidingMenu) home.findViewById(R.id.id_menu)).getScrollX() == 0;
    }

    /**
     * Pull-down gesture: down at y 50, then moves every 50 px from 100 to 800, then up at 800. The
     * long drag is what triggers the refresh.
     */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 800; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    @Test
    public void networkFailureToastsAndHidesTheLoadingView() {
        // Stopping the Backend makes requests fail. The finally block restarts it so later tests
        // still have a server.
        Backend.stop();
        try {
            Robolectric.buildActivity(NewMainActivity.class).setup();
            // The loading dialog must already be shown when setup returns, before the failure
            // arrives.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingView));
            waitForToast("网络不稳定，请稍后重试！");
            // Once the failure toast appears, no LoadingView may still be showing.
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingView && d.isShowing()));
        } finally {
            Backend.start();
        }
    }

    @Test
    public void postsCloseTheirOwnLoadingViews() {
        NewMainActivity home = home();
        AtomicInteger answers = new AtomicInteger();
        // Two overlapping posts, each asking for a loading view. Each must close its own view, so
        // none is left showing once both answers arrive.
        for (int i = 0; i < 2; i++) {
            HttpUtil.httpPostWithParams(home, "https://api.example/mobile/bank/city", new HashMap<String, Object>(), true, new UpdateDataInterface() {
                @Override
                public void onDataUpdated(Object value) {
                    answers.incrementAndGet();
                }
            });
        }
        // The answers come back asynchronously, so the test counts callbacks until both have run.
        waitFor("two answers", () -> answers.get() == 2);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingView && d.isShowing()));
    }

    private static void layout(View row) {
        // Exact 1080 px width and unspecified height let the horizontal tag list lay out its
        // children; before layout it has no child views to count.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
    }

    @Test
    public void productsPageAndOpen() {
        NewMainActivity home = home();
        XListView lv = list(home);
        assertEquals(10, products(home));
        int h = lv.getHeaderViewsCount();
        ListAdapter adapter = lv.getAdapter();
        // Product rows follow the header rows, so the first product sits at adapter position h.
        View row = adapter.getView(h, null, lv);
        assertEquals("社保贷", text(row, R.id.tv_loan_title));
        assertEquals("12860已放款", text(row, R.id.tv_success_num));
        assertEquals("参考月利率", text(row, R.id.tv_rate_type));
        assertEquals("0.98%", text(row, R.id.tv_rate_hot));
        assertEquals("5万", text(row, R.id.tv_max_hot));
        assertEquals("92%", text(row, R.id.tv_success_rate));
        assertEquals(2, ((HorizontialListView) row.findViewById(R.id.hor_lv_loan_tag)).getAdapter().getCount());
        // The third product shows the other rate label, and the sixth has its tag list hidden.
        assertEquals("参考日利率", text(adapter.getView(h + 2, null, lv), R.id.tv_rate_type));
        assertEquals(View.GONE, adapter.getView(h + 5, null, lv).findViewById(R.id.hor_lv_loan_tag).getVisibility());
        HorizontialListView tags = row.findViewById(R.id.hor_lv_loan_tag);
        layout(row);
        assertEquals(2, tags.getChildCount());
        // Reuses the first row as convertView for the second product. After layout the tag list
        // drops from 2 children to 1, so a recycled row refreshes its tags.
        adapter.getView(h + 1, row, lv);
        layout(row);
        assertEquals(1, tags.getChildCount());
        assertEquals("额度高", text(tags.getChildAt(0), R.id.tv_loan_tag));
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);

        // Clicking the footer loads the next page, which adds 2 products for a total of 12.
        home.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor("page 2", () -> products(home) == 12);
        assertEquals("学信贷", text(adapter.getView(h + 11, null, lv), R.id.tv_loan_title));
        // A further footer click finds no more data: a toast shows and the count stays 12.
        home.findViewById(R.id.xlistview_footer_content).performClick();
        waitForToast("亲，没有更多数据了！");
        assertEquals(12, products(home));
        // Pull-to-refresh reloads page 1, so the count goes back to 10, and it stamps the header's
        // update time.
        pull(lv);
        waitFor("page 1 again", () -> products(home) == 10);
        assertTrue(text(lv, R.id.xlistview_header_time).startsWith("最近更新："));

        // The first product opens the detail screen with its id and name. The fifth (h + 4) opens
        // a WebViewActivity with a partner URL and title instead.
        lv.performItemClick(null, h, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("productid"));
        assertEquals("社保贷", detail.getStringExtra("producename"));
        lv.performItemClick(null, h + 4, 0);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://loans.example/h5/sbd/partner.html?id=5", web.getStringExtra("url"));
        assertEquals("闪电借", web.getStringExtra("title"));
    }

    @Test
    public void smsLoginFromLoanRecords() {
        NewMainActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.ll_exite).getVisibility());
        // Opening loan records while logged out shows the LoginDialog.
        click(home, R.id.ll_loan);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        EditText phone = dialog.findViewById(R.id.et_phone), code = dialog.findViewById(R.id.et_get_message);
        TextView send = dialog.findViewById(R.id.tv_get_message);

        // A 7-digit number fails the format check, and the send button stays enabled.
        phone.setText("1380000");
        send.performClick();
        waitForToast("请输入正确的手机号格式");
        assertTrue(send.isEnabled());

        phone.setText("13800000001");
        send.performClick();
        // A valid number gets a toast with the middle digits masked. The send button is disabled
        // and shows a countdown.
        waitForToast("验证码已发送至138****0001");
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后重发"));
        // The test Backend exposes the code it issued, so the test can type the real one.
        String sms = Backend.get().smsCode("13800000001");
        assertNotNull(sms);

        dialog.findViewById(R.id.positiveButton).performClick();
        waitForToast("请输入验证码");
        // Picks a code certain to be wrong: 111111 if the real code is 000000, otherwise 000000.
        code.setText(sms.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitForToast("验证码错误");
        // A wrong code keeps the dialog open and leaves the user logged out.
        assertTrue(dialog.isShowing());
        assertFalse(app().isLoggedIn());

        code.setText(sms);
        dialog.findViewById(R.id.positiveButton).performClick();
        // A correct code closes the dialog and stores the backend user id. It shows the logout
        // row, broadcasts com.credit.message and opens LoanBorrowing.
        waitFor("login", () -> !dialog.isShowing());
        assertTrue(app().isLoggedIn());
        assertEquals(Backend.get().userId("13800000001"), app().loadLogin().getId());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_exite).getVisibility());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("com.credit.message", sent.get(sent.size() - 1).getAction());
        assertEquals(LoanBorrowing.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Advancing 61 seconds lets the countdown run out, which re-enables the button and
        // restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void logout() throws Exception {
        // login() returns the user id. The GET then gives the backend data for this user, so that
        // the home screen afterwards finds a report.
        int uid = login("13800000002");
        get("http://insurance.example/h5/sbd/login_app.html?uid=" + uid + "&idCard=110105198806152314&password=bj123456&city="
                + URLEncoder.encode("北京", "UTF-8"));
        NewMainActivity home = home();
        waitFor("the report", () -> home.findViewById(R.id.ll_has_report).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rl_no_report).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_exite).getVisibility());
        // The logout row sits in the side menu, so the menu is opened first.
        click(home, R.id.mine);
        assertTrue(menuOpen(home));
        click(home, R.id.ll_exite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Confirming clears the login and the saved phone and switches the report area back to the
        // empty state. It also closes the menu.
        dialog.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(app().isLoggedIn());
        assertEquals(null, app().getSharedPreferences("user", 0).getString("phone", null));
        assertEquals(View.GONE, home.findViewById(R.id.ll_exite).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_no_report).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_has_report).getVisibility());
        assertFalse(menuOpen(home));
    }

    @Test
    public void locationCityOrSavedCityOrNone() {
        // Grants location permissions and gives GPS a last-known fix, then makes the geocoder
        // answer 杭州市. The toast and getLocatedCity drop the trailing 市, giving 杭州.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        CityGeocoder.city = "杭州市";
        Robolectric.buildActivity(NewMainActivity.class).setup();
        waitForToast("当前定位城市：杭州");
        assertEquals("杭州", app().getLocatedCity());

        // With no geocoder result, the city saved under "name" in the "city" preferences is used,
        // trimmed the same way: 上海市 becomes 上海.
        CityGeocoder.city = null;
        app().getSharedPreferences("city", 0).edit().putString("name", "上海市").commit();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        waitForToast("当前定位城市：上海");
        assertEquals("上海", app().getLocatedCity());

        // With neither a geocoded nor a saved city, a toast asks the user to set one.
        app().getSharedPreferences("city", 0).edit().clear().commit();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        waitForToast("获取不到当前定位城市，请先进行设置!");
    }

    @Test
    public void sideMenu() throws Exception {
        NewMainActivity home = home();
        assertFalse(menuOpen(home));
        // The mine button toggles the menu: the first click opens it, the second closes it.
        click(home, R.id.mine);
        assertTrue(menuOpen(home));
        click(home, R.id.mine);
        assertFalse(menuOpen(home));

        // About opens a WebViewActivity whose title bar and loaded URL are checked; its back
        // button finishes it.
        click(home, R.id.ll_about);
        WebViewActivity about = next(home, WebViewActivity.class);
        assertEquals("关于91社保", text(about.getWindow().getDecorView(), R.id.center));
        assertEquals("http://loans.example/h5/sbd/aboutUs.html", shadowOf((android.webkit.WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(about, R.id.back);
        assertTrue(about.isFinishing());

        // Logged out, the mine row shows the login dialog and starts nothing. After login it opens
        // LoanInformationActivity, and the loan row opens LoanBorrowing.
        click(home, R.id.ll_mine);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        login("13800000003");
        click(home, R.id.ll_mine);
        assertEquals(LoanInformationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.ll_loan);
        assertEquals(LoanBorrowing.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeaves() {
        NewMainActivity home = home();
        // The first back press only toasts; a second press right after finishes the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出社保贷", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());

        // Building and destroying another home screen must leave the LoginReceiver count
        // unchanged, so the activity unregisters what it registers.
        long receivers = loginReceivers();
        Robolectric.buildActivity(NewMainActivity.class).setup().destroy();
        assertEquals(receivers, loginReceivers());
    }

    private static long loginReceivers() {
        return shadowOf(app()).getRegisteredReceivers().stream().filter(r -> r.getBroadcastReceiver() instanceof LoginReceiver).count();
    }
}
