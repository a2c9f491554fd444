/*
 * Base class that the app's Robolectric tests extend for their shared steps. The Backend is
 * started before and stopped after each test class. Static helpers drive the main looper, follow
 * started activities, send touches and clicks, fetch URLs, find recorded requests, replay web
 * bridge calls and log users in. Most helpers idle the main looper after acting, because the app's
 * callbacks and HTTP answers are delivered there; waitFor repeats that until a condition holds.
 */
package com.lanmevel.ssd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import backend.Backend;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.lanmevel.ssd.Model.Login;
import com.lanmevel.ssd.Model.Output.LoginOutPut;
import com.lanmevel.ssd.information.LoanInformationActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the app's tests: the backend stand-in, waiting for answers, starting screens. */
public abstract class AppTestSupport {

    /**
     * Runs once per test class, so every test in the class shares one Backend and its list of
     * recorded requests.
     */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * The application object is cast to xnApplication; login and hub use its saveLogin and
     * isReady.
     */
    protected static xnApplication app() {
        return (xnApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive on it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The 15 s deadline is measured on the wall clock, since the awaited answers are produced
        // on other threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles before checking, so a condition that pending main-thread work already
            // satisfies returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails with the description once the deadline has passed and the condition is still
            // false.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The short sleep gives other threads time to post their results before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by a different one does
        // not count.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity that the given one asked for, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the next started intent, so each call consumes one. It must exist and name exactly
        // the requested class before the activity is built and set up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started by " + from, intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finger swipe from the right edge to the left one. */
    protected static void flingLeft(Activity activity) {
        // All three events share down time t, with the move and the up at t+20 and t+40 ms, so
        // this is a fast 40 ms swipe along y=300. For example, at width 1080 x goes 1070, 540, 10.
        long t = SystemClock.uptimeMillis();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The body that a GET of the URL answers, as a page or the app would fetch it. */
    protected static String get(String url) {
        // Reads the whole body as UTF-8; any I/O failure becomes an AssertionError so the test
        // fails at the call.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last request for the path that the backend stand-in received: "METHOD scheme path?query sign". */
    protected static String request(String path) {
        List<String> all = Backend.get().requests;
        // Holds the list's lock while scanning; walking backward returns the newest entry that
        // contains a space followed by the path.
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).contains(" " + path)) {
                    return all.get(i);
                }
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** Fetches the page and hands its bridge call to the web view, as the page's script would. */
    protected static void callBridge(View webView, String url) {
        // Finds the first callHandler('name', 'data') call in the page body: group 1 is the
        // handler name in word characters, and group 2 is the data, matched lazily up to the first
        // quote followed by a closing parenthesis.
        Matcher m = Pattern.compile("WebViewJavascriptBridge\\.callHandler\\('(\\w+)', '(.*?)'\\)").matcher(get(url));
        assertTrue("no bridge call in " + url, m.find());
        ((BridgeWebView.Bridge) shadowOf((WebView) webView).getJavascriptInterface("WebViewJavascriptBridge")).callHandler(m.group(1), m.group(2));
        // Idles so that anything the handler posted to the main thread has run before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with the SMS code the backend stand-in sent and keeps the login as LoginDialog's callers do. */
    protected static int login(String phone) {
        get("https://loan-api.example/mobile/app/phoneCheck.action?phone=" + phone);
        // The phone-check request above is sent only for its effect, and its body is ignored. The
        // login uses the code the Backend holds for that phone, and the answer's data is saved
        // into the application as the logged-in user.
        Login login = new Gson().fromJson(get("https://loan-api.example/mobile/app/login.action?phone=" + phone
                + "&code=" + Backend.get().smsCode(phone)), LoginOutPut.class).getData();
        app().saveLogin(login);
        return login.getId();
    }

    /** The information hub of a user who has just logged in, once its getUserInfo answer is in. */
    protected static LoanInformationActivity hub(String phone) {
        // Logs in before building the hub, so the hub's user-info request is made for that user;
        // the hub is returned only after the application reports ready.
        login(phone);
        LoanInformationActivity hub = Robolectric.buildActivity(LoanInformationActivity.class).setup().get();
        waitFor("user info", () -> app().isReady());
        return hub;
    }

    /** Clicks the view and starts the screen that the click asked for. */
    protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // The click must start exactly the given activity type, which next then builds.
        click(from, id);
        return next(from, type);
    }

    protected static void click(Activity activity, int id) {
        // Asserts that the view exists, clicks it, and idles so that the click's effects (started
        // activities, toasts) are in place.
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
