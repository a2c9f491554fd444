/*
 * Drives the loan screens under Robolectric against the stub backend, one test per stage. The
 * stages are the product detail page as it changes with login, a social-security account and an
 * open order; the amount and term picker and its payment figures; the 填写资料 hub through to a
 * submitted order; and the paged loan-record list. Fixture data is made beforehand by calling
 * backend endpoints directly over HttpURLConnection through call, json and the save and bind
 * helpers, so it exists before the screen that reads it is built. Screens are checked through
 * text, texts and bg, and each test logs in its own phone number.
 */
package com.lanmevel.ssd;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.Backend;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmevel.ssd.Activity.ActivityProductDetail;
import com.lanmevel.ssd.Activity.SwitchSheBaoActivity;
import com.lanmevel.ssd.Dialog.LoginDialog;
import com.lanmevel.ssd.View.AnimCheckBox;
import com.lanmevel.ssd.XList.XListView;
import com.lanmevel.ssd.information.LoanBorrowing;
import com.lanmevel.ssd.information.LoanInformationActivity;
import com.lanmevel.ssd.information.LoanMoneyAndTimeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product detail, amount and term, the 填写资料 hub and submitting, loan records. */
@RunWith(RobolectricTestRunner.class)
public class LoanTest extends AppTestSupport {
    /**
     * Base addresses and the form content type used by the fixture helpers; API takes the
     * real-name and save calls, PHONE the carrier steps in saveRest.
     */
    private static final String API = "https://loan-api.example", PHONE = "http://phone.lender.example/", FORM = "application/x-www-form-urlencoded";

    @Test
    public void productDetail() throws Exception {
        // Logged out, the page shows the login prompt and a grey button whose click starts
        // nothing, and the add-account link raises a login dialog.
        ActivityProductDetail detail = detail("1");
        waitFor("quota", () -> text(detail, R.id.tv_submit).equals("登录后即可申请"));
        assertEquals("社保贷", text(detail, R.id.center));
        assertEquals("您还没有登录", text(detail, R.id.tv_not_can_apply));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_can_apply).getVisibility());
        assertEquals(R.color.home_cut_off, bg(detail, R.id.tv_submit));
        assertEquals("0.98 月利率(%) 3-12 期限(月) 1小时 1-3天", texts(detail, R.id.tv_rate_value, R.id.tv_rate_type, R.id.tv_term, R.id.tv_term_type, R.id.tv_left_rate, R.id.tv_min_payment));
        click(detail, R.id.tv_submit);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        click(detail, R.id.tv_add_shebao);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        int uid = login("13800005001");
        // With the token set to "1" the page still loads its rules page although no account brief
        // is shown; the token is cleared again before the next screen is built.
        app().setToken("1");
        ActivityProductDetail noBrief = detail("1");
        waitFor("rules without a brief", () -> shadowOf((WebView) noBrief.findViewById(R.id.web_rules)).getLastLoadedUrl() != null);
        app().setToken("");
        ActivityProductDetail d = detail("1");
        waitFor("refusal", () -> text(d, R.id.tv_submit).equals("添加社保账号后即可申请"));
        assertEquals("您还没有添加社保账号", text(d, R.id.tv_not_can_apply));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_add_shebao).getVisibility());
        // The account is added through the insurance login page: the bridge call with the record's
        // query makes the still-open detail screen switch to the applicable state, with its amount
        // range and account.
        click(d, R.id.tv_add_shebao);
        Intent page = shadowOf(d).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").startsWith("https://insurance-api.example/h5/sbd/login_app.html?uid=" + uid + "&"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        callBridge(web.findViewById(R.id.web_view), page.getStringExtra("url") + "&idCard=110105198806152314&password=bj123456&city=110100");
        waitFor("can apply", () -> !text(d, R.id.tv_amount_min).isEmpty());
        assertEquals("立即申请", text(d, R.id.tv_submit));
        assertEquals(R.color.main_blue, bg(d, R.id.tv_submit));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_can_apply).getVisibility());
        assertEquals("1000 元 50000 元 张伟 北京市社保", texts(d, R.id.tv_amount_min, R.id.tv_amount_min_unit, R.id.tv_amount_max, R.id.tv_tv_amount_max_unit, R.id.tv_sb_name, R.id.tv_sb_city));
        assertEquals(View.GONE, d.findViewById(R.id.tv_add_shebao).getVisibility());

        // The switch screen gets the full account list in the alllist extra; only one account was
        // added, so it has one entry.
        click(d, R.id.tv_switch_sb);
        waitFor("accounts", () -> shadowOf(d).peekNextStartedActivity() != null);
        Intent sw = shadowOf(d).getNextStartedActivity();
        assertEquals(SwitchSheBaoActivity.class.getName(), sw.getComponent().getClassName());
        assertEquals(1, ((List<?>) sw.getSerializableExtra("alllist")).size());
        click(d, R.id.rl_question);
        Intent q = shadowOf(d).getNextStartedActivity();
        assertEquals("常见问题 http://help.example:8380/h5/sbd/commonProblem.html", q.getStringExtra("title") + " " + q.getStringExtra("url"));

        // A bridge call from the rules page resizes it to 320 dp, so its height in pixels is 320
        // times the density, e.g. 320 at density 1.0 or 480 at 1.5.
        BridgeWebView rules = d.findViewById(R.id.web_rules);
        callBridge(rules, "http://loan-api.example/h5/sbd/productDetail.html");
        assertEquals((int) (320 * d.getResources().getDisplayMetrics().density), rules.getLayoutParams().height);
    }

    @Test
    public void amountAndTerm() throws Exception {
        addAccount(login("13800005002"));
        LoanMoneyAndTimeActivity m = moneyScreen(detail("2"));
        assertEquals("5000 20000 6 12", texts(m, R.id.tv_loan_money_min, R.id.tv_loan_money_max, R.id.tv_loan_time_min, R.id.tv_loan_time_max));
        // Before any choice, the figures match 5000 over 6 months: 5000 × 0.85% × 6 = 255.00
        // interest, plus the 50.0 fee, gives 5305.00.
        assertEquals("255.00 50.0元 5305.00", payment(m));
        // Next requires an explicit amount choice, even though figures are already shown.
        click(m, R.id.tv_next);
        assertEquals("请选择借款金额!", ShadowToast.getTextOfLatestToast());
        click(m, R.id.tv_loan_money_max);
        assertEquals(R.drawable.option_loan_search_choose_selected, bg(m, R.id.tv_loan_money_max));
        assertEquals(R.drawable.option_loan_choose_kuang, bg(m, R.id.tv_loan_money_min));
        // At the maximum amount, 20000 × 0.85% × 6 = 1020.00 and the total is 20000 + 1020 + 50 =
        // 21070.00; the chosen button takes the selected drawable and the other one reverts to the
        // frame drawable.
        assertEquals("1020.00 50.0元 21070.00", payment(m));
        click(m, R.id.tv_loan_time_max);
        assertEquals(R.drawable.option_loan_search_choose_selected, bg(m, R.id.tv_loan_time_max));
        assertEquals(R.drawable.option_loan_choose_kuang, bg(m, R.id.tv_loan_time_min));
        // Twelve months doubles the interest to 2040.00, giving a total of 22090.00; both choices
        // are also kept on the application.
        assertEquals("2040.00 50.0元 22090.00", payment(m));
        assertEquals(20000, app().getAmount());
        assertEquals(12, app().getTerm());

        click(m, R.id.tv_next);
        // The hub opens in apply mode, with the product's rate and id passed as string extras.
        LoanInformationActivity hub = next(m, LoanInformationActivity.class);
        assertEquals(true, hub.getIntent().getBooleanExtra("isShowNext", false));
        assertEquals("0.85 2", hub.getIntent().getStringExtra("rate") + " " + hub.getIntent().getStringExtra("productId"));

        // An unknown product id gives a toast, and clicking the amount and term buttons afterwards
        // still does not count as a choice.
        LoanMoneyAndTimeActivity none = Robolectric.buildActivity(LoanMoneyAndTimeActivity.class, new Intent().putExtra("productid", "99")).setup().get();
        waitForToast("产品不存在");
        click(none, R.id.tv_loan_money_max);
        click(none, R.id.tv_loan_time_min);
        click(none, R.id.tv_next);
        assertEquals("请选择借款金额!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hubAndSubmit() throws Exception {
        int uid = login("13800005003");
        addAccount(uid);
        ActivityProductDetail detail = detail("1");
        LoanMoneyAndTimeActivity m = moneyScreen(detail);
        // 3000 × 0.98% × 3 = 88.20 interest, and 3000 + 88.20 + 60 fee = 3148.20.
        assertEquals("88.20 60.0元 3148.20", payment(m));
        click(m, R.id.tv_loan_money_min);
        click(m, R.id.tv_loan_time_min);
        click(m, R.id.tv_next);
        LoanInformationActivity hub = next(m, LoanInformationActivity.class);
        waitFor("user info", () -> app().isReady());
        assertEquals("填写资料", text(hub, R.id.center));
        // All five statuses are empty for a new user, so the joined string is just the four
        // separators.
        assertEquals("||||", statuses(hub));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_loan_information_next).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.tv_loan_user_information_new_explian).getVisibility());
        int[] rows = {R.id.rl_loan_user_information_new_certification, R.id.rl_loan_user_information_new_add_bank_card,
                R.id.rl_loan_user_information_new_basic_data, R.id.rl_loan_user_information_new_contact, R.id.rl_loan_user_information_new_phone};
        String[] forms = {"LoanTrueNameActivity", "LoanAddCardActivity", "LoanBasicInformationActivity", "LoanContactActivity", "LoanPhoneBusinessActivity"};
        // Each row opens its form for a result, which reload relies on to make the hub refresh.
        for (int i = 0; i < rows.length; i++) {
            click(hub, rows[i]);
            assertEquals("com.lanmevel.ssd.information." + forms[i], shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        // Drops the five form intents so the next getNextStartedActivity returns the agreement
        // page.
        shadowOf(hub).clearNextStartedActivities();
        click(hub, R.id.tv_loan_user_information_new_xieyi);
        Intent agreement = shadowOf(hub).getNextStartedActivity();
        assertEquals("借款服务协议 http://api.loanservice.example/h5/sbd/agreement.html", agreement.getStringExtra("title") + " " + agreement.getStringExtra("url"));

        // Submitting before agreeing shows a dialog, not a toast; dismissing it and ticking the
        // box moves the block on to the missing real name.
        click(hub, R.id.tv_loan_user_information_new_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请同意相关借款协议", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        click(hub, R.id.acb_loan_user_information_new_check_xieyi);
        assertTrue(((AnimCheckBox) hub.findViewById(R.id.acb_loan_user_information_new_check_xieyi)).isChecked());
        click(hub, R.id.tv_loan_user_information_new_submit);
        assertEquals("请先进行实名认证!!", ShadowToast.getTextOfLatestToast());
        saveRealName(uid);
        // This first card leaves the card row at 验证失败, and submit still asks for a card.
        bind(uid, "6225751234567890");
        reload(hub, R.id.rl_loan_user_information_new_certification, R.id.tv_loan_user_information_new_certification);
        assertEquals("已完成|验证失败|||", statuses(hub));
        click(hub, R.id.tv_loan_user_information_new_submit);
        assertEquals("请添加银行卡信息!!", ShadowToast.getTextOfLatestToast());
        // Binding the second card and saving the rest completes every row.
        bind(uid, "6222021234567890123");
        saveRest(uid);
        reload(hub, R.id.rl_loan_user_information_new_basic_data, R.id.tv_loan_user_information_new_phone);
        assertEquals("已完成|已完成|已完成|已完成|已完成", statuses(hub));
        click(hub, R.id.tv_loan_user_information_new_submit);
        // Submitting is asynchronous, so the test waits for the progress page, then compares it
        // with the newest order the backend stored for this user.
        waitFor("order page", () -> shadowOf(hub).peekNextStartedActivity() != null);
        JsonObject order = Backend.get().orders(uid).get(0);
        Intent page = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("借款进度 " + order.get("url").getAsString(), page.getStringExtra("title") + " " + page.getStringExtra("url"));
        assertEquals("1 3000.00 3 月", order.get("productId").getAsString() + " " + order.get("money").getAsString() + " "
                + order.get("term").getAsString() + " " + order.get("termType").getAsString());
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The recorded submit request went out as a POST over https.
        assertTrue(request("/mobile/sbd/loan/submitLoan").startsWith("POST https "));
        // A successful submit closes the hub, the amount screen and the detail screen together.
        assertTrue(hub.isFinishing() && m.isFinishing() && detail.isFinishing());

        // With an open order, the detail button reads 查看进度 and opens the order's page titled with
        // the product name.
        ActivityProductDetail again = detail("1");
        waitFor("open order", () -> text(again, R.id.tv_submit).equals("查看进度"));
        assertEquals(R.color.main_blue, bg(again, R.id.tv_submit));
        click(again, R.id.tv_submit);
        Intent progress = shadowOf(again).getNextStartedActivity();
        assertEquals("社保贷 " + order.get("url").getAsString(), progress.getStringExtra("title") + " " + progress.getStringExtra("url"));

        // Built without extras, the hub is view-only: no submit bar, only the explanation text.
        LoanInformationActivity plain = Robolectric.buildActivity(LoanInformationActivity.class).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.ll_loan_information_next).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tv_loan_user_information_new_explian).getVisibility());
    }

    @Test
    public void loanRecords() throws Exception {
        int uid = login("13800005004");
        LoanBorrowing empty = Robolectric.buildActivity(LoanBorrowing.class).setup().get();
        // With no orders, the total reads .00元, the empty hint shows, and both the list and the
        // sum are hidden.
        waitFor("orders", () -> text(empty, R.id.tv_borrowing_money_decimal).equals(".00元"));
        assertEquals("借款记录", text(empty, R.id.center));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_borrowing_money_loan).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lv_borrowing).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_borrowing_money).getVisibility());

        saveRealName(uid);
        bind(uid, "6222021234567890123");
        saveRest(uid);
        // Twelve orders from 1000.30 to 2100.30. After each submit except the last, the newest
        // order's loan_status_new is set to 7, so only the final order stays 审核中 and the others
        // show as 已完结.
        for (int i = 0; i < 12; i++) {
            call("http://api.loanservice.example/mobile/sbd/loan/submitLoan", "appId=" + uid + "&productId=1&money=" + (1000 + 100 * i) + ".3&term=3&termType=月", FORM);
            if (i < 11) Backend.get().orders(uid).get(0).addProperty("loan_status_new", 7);
        }
        List<JsonObject> orders = Backend.get().orders(uid);
        LoanBorrowing b = Robolectric.buildActivity(LoanBorrowing.class).setup().get();
        XListView lv = b.findViewById(R.id.lv_borrowing);
        waitFor("orders", () -> lv.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.tv_borrowing_money_loan).getVisibility());
        // The sum is split across integer and decimal views: 12 × 1000.30 + 100 × (0 + … + 11) =
        // 12003.60 + 6600 = 18603.60.
        assertEquals("18603 .60元", texts(b, R.id.tv_borrowing_money_integer, R.id.tv_borrowing_money_decimal));
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The first page holds ten rows, with the newest, 2100.30, first and in red.
        assertEquals(10, rows.getCount());
        View first = rows.getView(0, null, lv);
        assertEquals("社保贷 " + orders.get(0).get("add_time").getAsString() + " 2100.30 审核中", row(first));
        assertEquals(b.getResources().getColor(R.color.red), ((TextView) first.findViewById(R.id.img_borrowing_money)).getCurrentTextColor());
        waitFor("icon", () -> ((ImageView) first.findViewById(R.id.img_borrowing_icon)).getDrawable() != null);

        // The footer click loads the second page with the remaining two rows; a third click finds
        // nothing more and shows a toast.
        lv.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor("page 2", () -> rows.getCount() == 12);
        View last = rows.getView(11, null, lv);
        assertEquals("社保贷 " + orders.get(11).get("add_time").getAsString() + " 1000.30 已完结", row(last));
        assertEquals(b.getResources().getColor(R.color.text_black), ((TextView) last.findViewById(R.id.img_borrowing_money)).getCurrentTextColor());
        lv.findViewById(R.id.xlistview_footer_content).performClick();
        waitForToast("亲，没有更多数据了！");

        // Position 12 for data index 11 allows for the list's header row, which sits ahead of the
        // wrapped adapter's rows.
        lv.performItemClick(last, 12, 11);
        Intent page = shadowOf(b).getNextStartedActivity();
        assertEquals("借款进度 " + orders.get(11).get("url").getAsString(), page.getStringExtra("title") + " " + page.getStringExtra("url"));
    }

    private static ActivityProductDetail detail(String id) {
        // The title extra is 社保贷 for id 1 and 公积金快贷 for any other id.
        Intent intent = new Intent(app(), ActivityProductDetail.class).putExtra("productid", id).putExtra("producename", id.equals("1") ? "社保贷" : "公积金快贷");
        return Robolectric.buildActivity(ActivityProductDetail.class, intent).setup().get();
    }

    /**
     * Needs a user whose detail page reaches the applicable state, signalled by the minimum amount
     * showing; submit then opens the amount screen, which is returned once its payment figures are
     * filled.
     */
    private static LoanMoneyAndTimeActivity moneyScreen(ActivityProductDetail d) {
        waitFor("can apply", () -> !text(d, R.id.tv_amount_min).isEmpty());
        click(d, R.id.tv_submit);
        LoanMoneyAndTimeActivity m = next(d, LoanMoneyAndTimeActivity.class);
        waitFor("terms", () -> !text(m, R.id.tv_loan_time_rate_pay).isEmpty());
        return m;
    }

    /**
     * Simulates coming back from one form: it starts the row's form, feeds its own intent back as
     * RESULT_OK so the hub reloads, then waits for the given status text to change. The status
     * chosen must be one the new backend data changes, or the wait never sees a change.
     */
    private static void reload(LoanInformationActivity hub, int row, int status) {
        String before = text(hub, status);
        click(hub, row);
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Clears this intent so later started-activity checks don't pick it up.
        shadowOf(hub).clearNextStartedActivities();
        waitFor("statuses", () -> !text(hub, status).equals(before));
    }

    private static String statuses(Activity a) {
        // The five checklist statuses in row order, joined with |; empty statuses leave adjacent
        // separators.
        return texts(a.getWindow().getDecorView(), "|", R.id.tv_loan_user_information_new_certification, R.id.tv_loan_user_information_new_add_bank_card,
                R.id.tv_loan_user_information_new_basic_data, R.id.tv_loan_user_information_new_contact, R.id.tv_loan_user_information_new_phone);
    }

    private static String payment(Activity m) {
        // Interest, service fee and total, joined with spaces.
        return texts(m, R.id.tv_loan_time_rate_pay, R.id.tv_loan_time_service_pay, R.id.tv_loan_time_all_pay);
    }

    private static String row(View v) {
        // A record row's product name, time, amount and status.
        return texts(v, " ", R.id.img_borrowing_name, R.id.img_borrowing_time, R.id.img_borrowing_money, R.id.img_borrowing_states);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texts(Activity a, int... ids) {
        // Looks the ids up from the decor view and joins their texts with spaces.
        return texts(a.getWindow().getDecorView(), " ", ids);
    }

    private static String texts(View v, String sep, int... ids) {
        StringBuilder s = new StringBuilder();
        // Each text gets sep in front and the leading sep is dropped at the end, so texts a and b
        // give "a b". At least one id is needed, and empty texts still add their separator.
        for (int id : ids) s.append(sep).append(((TextView) v.findViewById(id)).getText());
        return s.substring(sep.length());
    }

    private static int bg(Activity a, int id) {
        // Compares by the resource the drawable was created from, as Robolectric records it, so
        // color and drawable resources both work.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void addAccount(int uid) throws Exception {
        // Adds the 张伟 record as the user's account by requesting the insurance login page with its
        // query, the same page productDetail reaches through the bridge.
        call("http://insurance-api.example/h5/sbd/login_app.html?uid=" + uid + "&idCard=110105198806152314&password=bj123456&city=110100", null, null);
    }

    private static void saveRealName(int uid) throws Exception {
        // The multipart body is built by hand: appId, then parts file1 to file3, each opened by
        // --XyZ and the whole closed by --XyZ--; the reply's flag must be true.
        StringBuilder s = new StringBuilder("--XyZ\r\nContent-Disposition: form-data; name=\"appId\"\r\n\r\n" + uid + "\r\n");
        for (int i = 1; i <= 3; i++) s.append("--XyZ\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\"p.jpg\"\r\n\r\nJPEG\r\n");
        assertTrue(json(API + "/mobile/app/loan/saveRealName", s.append("--XyZ--\r\n").toString(), "multipart/form-data; boundary=XyZ").get("flag").getAsBoolean());
    }

    private static void bind(int uid, String card) throws Exception {
        // The holder's name is URL-encoded because it is not ASCII; the id number is the same one
        // the account record uses.
        call("https://bank.lender.example/lianlianPay/signPay.ashx?bankCard=" + card + "&idCard=110105198806152314&trueName=" + URLEncoder.encode("张伟", "UTF-8") + "&userId=" + uid, null, null);
    }

    /**
     * The order of steps matters: the carrier token from the first phone step is used by the next
     * three, the SMS code is read from Backend for that token, and code 200 from the report
     * confirms the check.
     */
    private static void saveRest(int uid) throws Exception {
        assertTrue(json(API + "/mobile/sbd/loan/saveBase", "appId=" + uid + "&phone=13912345678&qq=10001&education=1&marriage=1&company=华信", FORM).get("flag").getAsBoolean());
        assertTrue(json(API + "/mobile/sbd/loan/saveContact", "appId=" + uid + "&name=张强&phone=13900001111&relation=1", FORM).get("flag").getAsBoolean());
        String t = json(PHONE + "getPhoneToken3.ashx?mobile=13912345678").get("token").getAsString();
        json(PHONE + "submitAuthentication3.ashx?token=" + t + "&password=123456&captcha=");
        json(PHONE + "checkSmsNoteCode3.ashx?token=" + t + "&captcha=&state=4&sms_code=" + Backend.get().carrierSmsCode(t));
        assertEquals("200", json(PHONE + "getBaseDataReport3.ashx?token=" + t + "&mobile=13912345678&userId=" + uid + "&password=123456").get("code").getAsString());
    }

    private static JsonObject json(String url, String... bodyAndType) throws Exception {
        // With no extra arguments the request is a GET; otherwise the first argument is the body
        // and the second its content type.
        return JsonParser.parseString(bodyAndType.length == 0 ? call(url, null, null) : call(url, bodyAndType[0], bodyAndType[1])).getAsJsonObject();
    }

    private static String call(String url, String body, String type) throws Exception {
        // Setting doOutput and writing a body makes HttpURLConnection send a POST, and without a
        // body it sends a GET. A non-2xx reply makes getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
