/*
 * Checks the social-security part of the home screen against a stub backend, started once from
 * edited seed data. It covers the report header and its image-code refresh dialog, adding an
 * account through the web page and bridge, switching and deleting accounts, and the payment
 * history with its detail screen. Accounts are added directly by requesting the login page with
 * one of three record queries, and addAccount returns the id that the switch screen is compared
 * with. Most screens are read through texts, which joins a view tree's visible texts with |, so
 * hidden views drop out of the expected strings.
 */
package com.lanmevel.ssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lanmevel.ssd.Activity.NewMainActivity;
import com.lanmevel.ssd.Activity.SheBaoDetailActivity;
import com.lanmevel.ssd.Activity.SheBaoHistoryActivity;
import com.lanmevel.ssd.Activity.SwitchSheBaoActivity;
import com.lanmevel.ssd.Dialog.SBRefreshDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home header's social-security report, adding, switching and deleting accounts, payment history. */
@RunWith(RobolectricTestRunner.class)
public class SheBaoTest extends AppTestSupport {
    /**
     * Login page query suffixes for the three seeded records; the home shows SH as 李娜, BJ as 张伟
     * and GZ as 陈明.
     */
    static final String BJ = "&idCard=110105198806152314&password=bj123456&city=110100";
    static final String SH = "&idCard=310104199002283526&password=sh654321&city=310100";
    static final String GZ = "&idCard=440106198711054418&password=gz112233&city=440100";

    /** The seed data with the 广州 record lacking its company and one month's pay base (hidden pair, －). */
    @BeforeClass
    public static void data() throws Exception {
        JsonObject d = JsonParser.parseString(Files.readString(Path.of("stubs/backend/data.json"))).getAsJsonObject();
        // Index 2 of the shebao array is the record that GZ adds.
        JsonObject gz = d.getAsJsonArray("shebao").get(2).getAsJsonObject();
        gz.getAsJsonObject("brief").addProperty("company", "");
        // Sets the second value of the first entry in one company's endowment months to empty; the
        // detail screen later shows it as －.
        gz.getAsJsonObject("payments").getAsJsonObject("endowment").getAsJsonArray("广州南方建材有限公司").get(0).getAsJsonArray().set(1, new JsonPrimitive(""));
        Path f = Files.createTempFile("shebao", ".json");
        f.toFile().deleteOnExit();
        Files.writeString(f, d.toString());
        // The backend must start from the written copy before any test runs; the copy is deleted
        // when the JVM exits.
        Backend.start(f.toString());
    }

    @Test
    public void reportRefreshesWithImageCode() throws Exception {
        addAccount(login("13800000401"), SH);
        NewMainActivity home = home();
        SBRefreshDialog dialog = refreshDialog(null);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.positiveButton);
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A wrong code of the same width: one more than the right code, wrapped to four digits, so
        // 9999 becomes 0000.
        String code = Backend.get().imageCode(null);
        ((EditText) dialog.findViewById(R.id.et_sb_validecode)).setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(dialog, R.id.positiveButton);
        waitForToast("图片验证码错误");
        // A failed refresh leaves the home in its no-report state.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_no_report).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_has_report).getVisibility());

        // Cancelling the dialog still shows the brief stored when the account was added, without a
        // refresh.
        NewMainActivity cancelled = home();
        click(dialog = refreshDialog(dialog), R.id.negativeButton);
        waitFor("stored brief", () -> "李娜".equals(text(cancelled, R.id.tv_name)));
        assertFalse(dialog.isShowing());

        NewMainActivity refreshed = home();
        dialog = refreshDialog(dialog);
        ((EditText) dialog.findViewById(R.id.et_sb_validecode)).setText(Backend.get().imageCode(null));
        click(dialog, R.id.positiveButton);
        waitFor("refreshed brief", () -> "李娜".equals(text(refreshed, R.id.tv_name)));
        assertEquals(View.GONE, refreshed.findViewById(R.id.rl_no_report).getVisibility());
        // The hidden pane lists label and value pairs, and the update time has minute precision.
        assertEquals("身份证号：|310104199002283526|社保编号：|SH20417763|户口所在地：|上海市徐汇区|户口性质：|城镇户口|出生日期：|1990-02-28|性别：|女|工作单位：|上海申达贸易有限公司",
                texts(refreshed.findViewById(R.id.ll_hide)));
        assertEquals("2017-03", text(refreshed, R.id.tv_jiaona_time));
        assertTrue(text(refreshed, R.id.tv_update_time).matches("更新时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The toggle hides the details pane and shows it again.
        click(refreshed, R.id.img_show_hide);
        assertEquals(View.GONE, refreshed.findViewById(R.id.ll_hide).getVisibility());
        click(refreshed, R.id.img_show_hide);
        assertEquals(View.VISIBLE, refreshed.findViewById(R.id.ll_hide).getVisibility());
    }

    @Test
    public void addsAccountThroughPage() throws Exception {
        int uid = login("13800000402");
        NewMainActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_no_report).getVisibility());
        click(home, R.id.rl_no_report);
        String url = shadowOf(home).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith("https://insurance.example/h5/sbd/login_app.html?uid=" + uid + "&"));
        click(home, R.id.add);
        WebViewActivity web = next(home, WebViewActivity.class);
        assertEquals(url, web.getIntent().getStringExtra("url"));
        callBridge(web.findViewById(R.id.web_view), url + BJ);
        waitFor("added account's report", () -> "张伟".equals(text(home, R.id.tv_name)));
        assertTrue(web.isFinishing());
        assertEquals("北京华信科技有限公司", text(home, R.id.tv_work_address));
        assertEquals(View.GONE, home.findViewById(R.id.rl_no_report).getVisibility());
    }

    @Test
    public void switchesAndDeletesAccounts() throws Exception {
        int uid = login("13800000403");
        String bj = addAccount(uid, BJ), gz = addAccount(uid, GZ);
        NewMainActivity home = home();
        // GZ is added last and is the account the home shows; its blanked company hides the
        // work-unit label and its value.
        waitFor("latest account's report", () -> "陈明".equals(text(home, R.id.tv_name)));
        assertEquals(View.GONE, home.findViewById(R.id.danwei).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_work_address).getVisibility());

        SwitchSheBaoActivity sw = openSwitch(home);
        // The switch screen receives the shown account's id, and its rows list accounts in the
        // order they were added.
        assertEquals(gz, sw.getIntent().getStringExtra("accountid"));
        ListView list = sw.findViewById(R.id.lv_switch);
        assertTrue(texts(row(list, 0)).startsWith("张伟|北京|正常参保|BJ10058832|"));
        assertTrue(texts(row(list, 1)).startsWith("陈明|广州|暂停缴费|GZ30881205|"));
        // performItemClick takes an adapter position, so the header count is added to data index
        // 0.
        int first = list.getHeaderViewsCount();
        list.performItemClick(row(list, 0), first, 0);
        waitFor("switched report", () -> "张伟".equals(text(home, R.id.tv_name)));
        assertTrue(sw.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.danwei).getVisibility());

        sw = openSwitch(home);
        assertEquals(bj, sw.getIntent().getStringExtra("accountid"));
        // Deleting the shown BJ account brings a confirm dialog, a toast and one remaining row,
        // and the backend no longer lists its id; back then shows the remaining account.
        delete(sw, 0);
        waitForToast("删除成功");
        assertEquals(1, accounts(sw));
        assertFalse(get("http://insurance.example/mobile/shebaocity/getAllAccountInfo?uid=" + uid).contains("\"id\":" + bj + ","));
        click(sw, R.id.back);
        waitFor("remaining account's report", () -> "陈明".equals(text(home, R.id.tv_name)));

        SwitchSheBaoActivity last = openSwitch(home);
        // Deleting the last account empties both the list and the backend, and back returns to the
        // no-report home.
        delete(last, 0);
        waitFor("all deleted", () -> accounts(last) == 0);
        assertFalse(get("http://insurance.example/mobile/shebaocity/getAllAccountInfo?uid=" + uid).contains("\"id\""));
        click(last, R.id.back);
        assertTrue(last.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_no_report).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_has_report).getVisibility());
    }

    @Test
    public void historyOpensDetails() throws Exception {
        addAccount(login("13800000404"), GZ);
        NewMainActivity home = home();
        waitFor("report", () -> "陈明".equals(text(home, R.id.tv_name)));
        click(home, R.id.tv_history);
        waitFor("history screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        SheBaoHistoryActivity history = next(home, SheBaoHistoryActivity.class);
        assertEquals("说明：本栏目反映参保个人最近3个月的缴费情况", text(history, R.id.tv_shuoming));
        ListView list = history.findViewById(R.id.lv_shebao_history);
        // The history shows one row per insurance kind, each with its amount and state.
        assertEquals("养老|3190.00|暂停|失业|0.00|暂停|工伤|0.00|暂停|生育|0.00|暂停|医疗|1450.00|暂停", texts(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor("detail screen", () -> shadowOf(history).peekNextStartedActivity() != null);
        SheBaoDetailActivity detail = next(history, SheBaoDetailActivity.class);
        String shown = texts(detail.findViewById(R.id.lv_shebao_detail));
        // The detail lists 广州粤海物流有限公司 first, then 广州南方建材有限公司's months, ending with the blanked
        // value shown as －.
        assertTrue(shown, shown.startsWith("广州粤海物流有限公司|"));
        assertTrue(shown, shown.contains("|2016-12|5000|700|400|2016-11|5000|700|400|广州南方建材有限公司|"));
        assertTrue(shown, shown.endsWith("|2016-06|－|630|360"));
    }

    private static NewMainActivity home() {
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Idles the main looper so work posted during setup runs before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static SBRefreshDialog refreshDialog(Dialog old) {
        // Passing the previous dialog stops a stale one from satisfying the wait, and the image
        // must be loaded before a code is typed.
        waitFor("image code dialog", () -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof SBRefreshDialog
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_shebao_valicode)).getDrawable() != null);
        return (SBRefreshDialog) ShadowDialog.getLatestDialog();
    }

    private static SwitchSheBaoActivity openSwitch(Activity home) {
        click(home, R.id.tv_switch);
        // The switch screen starts asynchronously after the click, so the helper waits for the
        // started intent.
        waitFor("switch screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, SwitchSheBaoActivity.class);
    }

    private static void delete(Activity sw, int i) {
        // Deletes the i-th account row through its delete control and the confirm dialog.
        row(sw.findViewById(R.id.lv_switch), i).findViewById(R.id.tv_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        click(confirm, R.id.positiveButton);
    }

    private static int accounts(Activity sw) {
        ListView list = sw.findViewById(R.id.lv_switch);
        // Adapter count minus header and footer views, so an empty list gives 0.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // Maps a data index to a child index: getChildAt counts only attached children, so headers
        // are added and the first visible position subtracted, e.g. one header, first visible 0
        // and i = 1 give child 2.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles the looper after the click so work the dialog posted finishes before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, joined with |. */
    private static String texts(View v) {
        // A hidden view contributes nothing, even when its children are visible, and a TextView
        // gives its whole text.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup ends the loop at once and yields an
        // empty string; empty children add no separator.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) b.append(b.length() > 0 ? "|" : "").append(t);
        }
        return b.toString();
    }

    /** Adds a record as the user's account the way login_app.html does; answers the account id. */
    private static String addAccount(int uid, String record) throws Exception {
        // The id may come quoted or bare; the pattern accepts both and captures the digits.
        Matcher m = Pattern.compile("\"accountid\":\"?(\\d+)").matcher(get("http://insurance.example/h5/sbd/login_app.html?uid=" + uid + record));
        // Fails when the page reply carries no account id.
        assertTrue(m.find());
        return m.group(1);
    }

}
