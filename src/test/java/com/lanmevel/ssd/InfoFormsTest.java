/*
 * Tests the loan information hub and the forms it opens: basic information with wheel pickers and
 * the address picker, the contact form and the carrier check. hub(phone) from the support class
 * gives a logged-in hub, and open() clicks a hub row and returns the started screen. result()
 * finishes a screen and hands its result back to its caller, the way the real result flow would.
 * dialog, tap, scroll and waitItems drive the WheelView dialogs: they wait for the right dialog,
 * drag its wheels, wait until the wheels hold given items, and confirm or cancel. The Backend
 * supplies SMS, carrier and image codes so the flows can be completed.
 */
package com.lanmevel.ssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.lanmevel.ssd.Model.UserBase;
import com.lanmevel.ssd.Model.UserContact;
import com.lanmevel.ssd.View.WheelView;
import com.lanmevel.ssd.information.LoanBasicInformationActivity;
import com.lanmevel.ssd.information.LoanContactActivity;
import com.lanmevel.ssd.information.LoanInformationActivity;
import com.lanmevel.ssd.information.LoanPhoneBusinessActivity;
import com.lanmevel.ssd.information.LoanUserAddress;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Basic information with the address picker, contact and carrier check, opened from the hub. */
@RunWith(RobolectricTestRunner.class)
public class InfoFormsTest extends AppTestSupport {

    /**
     * Field order matches the values array in the first test. Entries 0, 1 and 6 to 9 are typed
     * directly; entries 2 to 5 are filled through pickers and the address screen.
     */
    private static final int[] BASIC = {R.id.et_loan_basic_phone, R.id.et_loan_basic_qq, R.id.tv_loan_basic_culture, R.id.tv_loan_basic_marriage,
            R.id.tv_loan_basic_address, R.id.et_loan_basic_address_details, R.id.et_loan_basic_work_name,
            R.id.et_loan_basic_work_phone_area_code, R.id.et_loan_basic_work_phone_num, R.id.et_loan_basic_work_phone_other};

    @Test
    public void basicInformationSavesWithWheelsAndAddressAndFillsAgain() {
        LoanInformationActivity hub = hub("13700000001");
        LoanBasicInformationActivity form = open(hub, R.id.rl_loan_user_information_new_basic_data, LoanBasicInformationActivity.class);
        // Scrolling 4 rows and confirming selects 本科. A second scroll of 2 rows that is cancelled
        // must leave that value in place.
        click(form, R.id.rl_basic_culture);
        Dialog d = dialog(R.id.basic_wheel);
        scroll(d, R.id.basic_wheel, 4);
        tap(d, R.id.positiveButton);
        click(form, R.id.rl_basic_culture);
        d = dialog(R.id.basic_wheel);
        scroll(d, R.id.basic_wheel, 2);
        tap(d, R.id.negativeButton);
        assertEquals("本科", text(form, R.id.tv_loan_basic_culture));
        click(form, R.id.rl_basic_marriage);
        // Confirming without scrolling takes the wheel's first row.
        tap(dialog(R.id.basic_wheel), R.id.positiveButton);

        click(form, R.id.rl_basic_address_city);
        LoanUserAddress picker = next(form, LoanUserAddress.class);
        assertEquals("常住地址", text(picker, R.id.tv_loan_user_information_contact_title));
        // The area dialog opens on the first province and city, so the district wheel lists
        // Beijing's districts; one row down gives 朝阳区.
        click(picker, R.id.rl_loan_user_information_address_area);
        d = dialog(R.id.child_wheelview);
        waitItems(d, R.id.child_wheelview, "东城区", "朝阳区", "海淀区");
        scroll(d, R.id.child_wheelview, 1);
        tap(d, R.id.positiveButton);
        assertEquals("北京市-市辖区-朝阳区", text(picker, R.id.tv_loan_user_information_address_area));
        click(picker, R.id.rl_loan_user_information_address_street);
        d = dialog(R.id.one_wheel_view);
        waitItems(d, R.id.one_wheel_view, "建外街道", "朝外街道", "呼家楼街道");
        scroll(d, R.id.one_wheel_view, 1);
        tap(d, R.id.positiveButton);
        set(picker, R.id.et_loan_user_information_address_detail, "工体北路8号");
        click(picker, R.id.tv_loan_user_information_address_save);
        // The picker returns code 1 with the district, street, detail and addressId extras, which
        // the form then shows.
        Intent address = result(picker, form, 1);
        assertEquals("朝阳区 朝外街道 工体北路8号 110105002", address.getStringExtra("childStr") + " " + address.getStringExtra("streetStr")
                + " " + address.getStringExtra("detailStr") + " " + address.getStringExtra("addressId"));

        assertEquals("工体北路8号", text(form, R.id.et_loan_basic_address_details));
        String[] values = {"13700000001", "12345678", "本科", "未婚", "北京市-市辖区-朝阳区-朝外街道", "工体北路8号", "华信科技", "010", "65001234", "801"};
        for (int i = 0; i < BASIC.length; i++) {
            // Sets only the directly typed fields (indices 0, 1 and 6 to 9); the others already
            // came from the pickers.
            if (i < 2 || i > 5) {
                set(form, BASIC[i], values[i]);
            }
        }
        click(form, R.id.tv_basic_sub);
        // Saving finishes with result code 3 to the hub, which then marks basic data as completed.
        Intent saved = result(form, hub, 3);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor("基本资料 已完成", () -> "已完成".equals(text(hub, R.id.tv_loan_user_information_new_basic_data)));
        form = open(hub, R.id.rl_loan_user_information_new_basic_data, LoanBasicInformationActivity.class);
        // Reopening passes the saved UserBase with the same id, and every field shows the saved
        // value. The address shows the area and street joined with dashes.
        assertEquals(saved.getIntExtra("id", 0), ((UserBase) form.getIntent().getSerializableExtra("userBase")).getId());
        for (int i = 0; i < BASIC.length; i++) {
            assertEquals(values[i], text(form, BASIC[i]));
        }
    }

    @Test
    public void addressPickerRefusesThenTakesDistrictWithoutStreets() {
        LoanBasicInformationActivity form = open(hub("13700000002"), R.id.rl_loan_user_information_new_basic_data, LoanBasicInformationActivity.class);
        click(form, R.id.rl_basic_address_city);
        LoanUserAddress picker = next(form, LoanUserAddress.class);
        // Save without an area and street without an area are both refused with toasts before any
        // dialog opens.
        click(picker, R.id.tv_loan_user_information_address_save);
        assertEquals("请选择地区！", ShadowToast.getTextOfLatestToast());
        click(picker, R.id.rl_loan_user_information_address_street);
        assertEquals("请先选择地区！", ShadowToast.getTextOfLatestToast());
        click(picker, R.id.rl_loan_user_information_address_area);
        Dialog d = dialog(R.id.child_wheelview);
        waitItems(d, R.id.child_wheelview, "东城区", "朝阳区", "海淀区");
        // Confirming the default district sets the first district, so the street wheel lists that
        // district's streets.
        tap(d, R.id.positiveButton);
        click(picker, R.id.rl_loan_user_information_address_street);
        d = dialog(R.id.one_wheel_view);
        waitItems(d, R.id.one_wheel_view, "东华门街道", "景山街道", "交道口街道");
        tap(d, R.id.positiveButton);

        click(picker, R.id.rl_loan_user_information_address_area);
        d = dialog(R.id.main_wheelview);
        waitItems(d, R.id.main_wheelview, "北京市", "上海市", "广东省");
        // Two rows down the province wheel selects the third province. The city and district
        // wheels reload, and one row down the city wheel gives a district list starting with 市辖区.
        scroll(d, R.id.main_wheelview, 2);
        waitItems(d, R.id.sub_wheelview, "广州市", "深圳市");
        waitItems(d, R.id.child_wheelview, "荔湾区", "越秀区");
        scroll(d, R.id.sub_wheelview, 1);
        waitItems(d, R.id.child_wheelview, "市辖区", "罗湖区", "福田区");
        tap(d, R.id.positiveButton);
        assertEquals("广东省-深圳市-市辖区", text(picker, R.id.tv_loan_user_information_address_area));
        click(picker, R.id.tv_loan_user_information_address_save);
        assertEquals("请选择街道！", ShadowToast.getTextOfLatestToast());
        click(picker, R.id.rl_loan_user_information_address_street);
        // A district with no streets shows a message dialog. Confirming it puts a placeholder in
        // the street field, and saving then returns the district's own code as addressId.
        d = dialog(R.id.message);
        assertEquals("暂无街道信息", text(d, R.id.message));
        tap(d, R.id.positiveButton);
        assertEquals("暂不选择", text(picker, R.id.tv_loan_user_information_address_street));
        click(picker, R.id.tv_loan_user_information_address_save);
        assertEquals("440301", result(picker, form, 1).getStringExtra("addressId"));
        assertEquals("广东省-深圳市-市辖区-暂不选择", text(form, R.id.tv_loan_basic_address));

        click(form, R.id.rl_basic_address_city);
        picker = next(form, LoanUserAddress.class);
        // Clicks the first child of the first child of the layout root, which this test treats as
        // the back control; it must finish the picker.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void addressPickerCancelKeepsTheConfirmedArea() {
        LoanBasicInformationActivity form = open(hub("13700000007"), R.id.rl_loan_user_information_new_basic_data, LoanBasicInformationActivity.class);
        click(form, R.id.rl_basic_address_city);
        LoanUserAddress picker = next(form, LoanUserAddress.class);
        click(picker, R.id.rl_loan_user_information_address_area);
        Dialog d = dialog(R.id.main_wheelview);
        waitItems(d, R.id.main_wheelview, "北京市", "上海市", "广东省");
        scroll(d, R.id.main_wheelview, 1);
        waitItems(d, R.id.child_wheelview, "黄浦区", "徐汇区");
        scroll(d, R.id.child_wheelview, 1);
        // Confirms Shanghai's second district. The dialog opened next starts on the default wheels
        // again, and cancelling it must keep the confirmed Shanghai area.
        tap(d, R.id.positiveButton);
        click(picker, R.id.rl_loan_user_information_address_area);
        d = dialog(R.id.main_wheelview);
        waitItems(d, R.id.child_wheelview, "东城区", "朝阳区", "海淀区");
        tap(d, R.id.negativeButton);
        assertEquals("上海市-市辖区-徐汇区", text(picker, R.id.tv_loan_user_information_address_area));
        click(picker, R.id.rl_loan_user_information_address_street);
        d = dialog(R.id.one_wheel_view);
        // The street wheel follows the confirmed area, not the cancelled wheels, so it lists Xuhui
        // streets.
        waitItems(d, R.id.one_wheel_view, "天平路街道", "湖南路街道");
        tap(d, R.id.positiveButton);
        click(picker, R.id.tv_loan_user_information_address_save);
        Intent address = result(picker, form, 1);
        assertEquals("上海市 徐汇区 天平路街道 310104003", address.getStringExtra("mainStr") + " " + address.getStringExtra("childStr")
                + " " + address.getStringExtra("streetStr") + " " + address.getStringExtra("addressId"));
    }

    @Test
    public void formsRefuseTheFirstFailingField() {
        get("https://api.example/mobile/sbd/loan/saveBase?appId=" + login("13700000003") + "&phone=&address=&workTelephone=");
        LoanInformationActivity hub = hub("13700000003");
        LoanBasicInformationActivity basic = open(hub, R.id.rl_loan_user_information_new_basic_data, LoanBasicInformationActivity.class);
        assertEquals("", text(basic, R.id.tv_loan_basic_address) + text(basic, R.id.et_loan_basic_work_phone_num));
        click(basic, R.id.tv_basic_sub);
        // Each form reports only the first field that fails: the basic form stops at the phone,
        // and the contact form first at the name, then at a 10-digit phone.
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        LoanContactActivity contact = open(hub, R.id.rl_loan_user_information_new_contact, LoanContactActivity.class);
        click(contact, R.id.tv_contact_sub);
        assertEquals("请输入联系人姓名!", ShadowToast.getTextOfLatestToast());
        set(contact, R.id.et_contact_name, "张三");
        set(contact, R.id.et_contact_relation, "父亲");
        set(contact, R.id.et_contact_phone, "1380013800");
        click(contact, R.id.tv_contact_sub);
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        LoanPhoneBusinessActivity carrier = open(hub, R.id.rl_loan_user_information_new_phone, LoanPhoneBusinessActivity.class);
        click(carrier, R.id.et_loan_business_next);
        // The carrier form checks the phone number before the service password.
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        set(carrier, R.id.et_loan_business_phone, "13912345678");
        click(carrier, R.id.et_loan_business_next);
        assertEquals("请输入服务密码!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactSavesAndShowsAgain() {
        LoanInformationActivity hub = hub("13700000004");
        LoanContactActivity contact = open(hub, R.id.rl_loan_user_information_new_contact, LoanContactActivity.class);
        set(contact, R.id.et_contact_name, "张三");
        set(contact, R.id.et_contact_relation, "父亲");
        set(contact, R.id.et_contact_phone, "13800138000");
        click(contact, R.id.tv_contact_sub);
        // Saving finishes with result code 4. On reopening, the UserContact passed in carries the
        // same id, as a string, and the fields are filled again.
        Intent saved = result(contact, hub, 4);
        waitFor("联系人 已完成", () -> "已完成".equals(text(hub, R.id.tv_loan_user_information_new_contact)));
        contact = open(hub, R.id.rl_loan_user_information_new_contact, LoanContactActivity.class);
        assertEquals(saved.getStringExtra("id"), "" + ((UserContact) contact.getIntent().getSerializableExtra("contact")).getId());
        assertEquals("张三 父亲 13800138000", text(contact, R.id.et_contact_name) + " " + text(contact, R.id.et_contact_relation)
                + " " + text(contact, R.id.et_contact_phone));
    }

    @Test
    public void carrierCheckRefusesWrongPasswordAndSmsCodeThenReports() {
        LoanInformationActivity hub = hub("13700000005");
        LoanPhoneBusinessActivity carrier = open(hub, R.id.rl_loan_user_information_new_phone, LoanPhoneBusinessActivity.class);
        // The forgotten-password link opens a WebViewActivity whose url ends with /operator.html.
        click(carrier, R.id.tv_loan_business_forget_service_password);
        WebViewActivity help = next(carrier, WebViewActivity.class);
        assertEquals("服务密码找回", text(help, R.id.center));
        assertTrue(help.getIntent().getStringExtra("url").endsWith("/operator.html"));

        set(carrier, R.id.et_loan_business_phone, "13912345678");
        set(carrier, R.id.et_loan_business_password, "000000");
        // Password 000000 brings a message dialog; after it is dismissed, another password leads
        // on to the SMS code dialog.
        click(carrier, R.id.et_loan_business_next);
        Dialog d = dialog(R.id.message);
        assertEquals("服务密码错误", text(d, R.id.message));
        tap(d, R.id.positiveButton);
        set(carrier, R.id.et_loan_business_password, "123456");
        click(carrier, R.id.et_loan_business_next);
        d = dialog(R.id.et_loan_msg_code);
        tap(d, R.id.tv_loan_msg_confirm);
        assertEquals("请输入短信验证码!", ShadowToast.getTextOfLatestToast());
        String code = Backend.get().carrierSmsCode("13912345678");
        set(d, R.id.et_loan_msg_code, code.equals("000000") ? "111111" : "000000");
        tap(d, R.id.tv_loan_msg_confirm);
        waitForToast("短信验证码错误");
        // After the error the test waits again for a showing dialog with the code field before
        // typing the right code.
        d = dialog(R.id.et_loan_msg_code);
        set(d, R.id.et_loan_msg_code, code);
        tap(d, R.id.tv_loan_msg_confirm);
        // A correct code finishes with result code 5 and a positive id.
        assertTrue(result(carrier, hub, 5).getIntExtra("id", 0) > 0);
        for (String path : new String[] {"/submitAuthentication3.ashx", "/getBaseDataReport3.ashx"}) {
            // Each endpoint must have been hit as a POST over https, with the path followed by 32
            // lowercase hex digits.
            assertTrue(request(path), request(path).matches("POST https " + path + " [0-9a-f]{32}"));
        }
        waitFor("运营商认证 已完成", () -> "已完成".equals(text(hub, R.id.tv_loan_user_information_new_phone)));
        // Once the row reads completed, clicking it only toasts and starts no screen.
        click(hub, R.id.rl_loan_user_information_new_phone);
        assertEquals("运营商认证已完成", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void carrierAsksImageCodeWhereTheStateSaysSo() {
        LoanPhoneBusinessActivity carrier = open(hub("13700000006"), R.id.rl_loan_user_information_new_phone, LoanPhoneBusinessActivity.class);
        set(carrier, R.id.et_loan_business_phone, "18600001111");
        set(carrier, R.id.et_loan_business_password, "654321");
        click(carrier, R.id.et_loan_business_next);
        // For this number the backend state asks for an image code first; Backend.imageCode(null)
        // returns the code to type.
        Dialog d = dialog(R.id.et_loan_img_code);
        set(d, R.id.et_loan_img_code, Backend.get().imageCode(null));
        tap(d, R.id.tv_loan_img_confirm);
        // After the image code, the SMS dialog must follow, and the backend must have issued an
        // SMS code for the number.
        dialog(R.id.et_loan_msg_code);
        assertNotNull(Backend.get().carrierSmsCode("18600001111"));
    }

    /** Waits for the screen to finish with the code and hands its result to the one that asked for it. */
    private static Intent result(Activity form, Activity to, int code) {
        // Forms save asynchronously, so the test polls until the screen is finishing.
        waitFor("result " + code, form::isFinishing);
        assertEquals(code, shadowOf(form).getResultCode());
        Intent data = shadowOf(form).getResultIntent();
        // Uses the form's own start intent as the request and runs the caller's onActivityResult
        // with the code and data. The idle then lets the caller's follow-up work run.
        shadowOf(to).receiveResult(form.getIntent(), code, data);
        shadowOf(Looper.getMainLooper()).idle();
        return data;
    }

    private static Dialog dialog(int id) {
        // Needs the latest dialog to be showing and to contain the given view. The view id tells
        // the dialog kinds apart, such as the wheel picker versus the message dialog.
        waitFor("dialog with " + id, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling runs the work that the click posted, such as dismissing the dialog or starting
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object screen, int id) {
        // Accepts either an Activity or a Dialog, since form fields and dialog fields are read the
        // same way.
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void set(Object screen, int id, String s) {
        View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        ((TextView) v).setText(s);
    }

    /** Drags the wheel up by the given rows and lets go without a fling. */
    private static void scroll(Dialog d, int id, int rows) {
        WheelView w = d.findViewById(id);
        // Each row is taken as 40 dp, so the finger moves up rows * 40 * density px. For example,
        // 3 rows at density 1 go from y 300 to 180.
        float y = 300, to = y - rows * 40 * w.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
        // A second move to the same point 450 ms later leaves almost no velocity at release, so
        // the wheel settles without flinging.
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, to, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, 50, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static void waitItems(Dialog d, int id, String... shown) {
        // Reads WheelView's private items field by reflection and polls until the list equals the
        // expected one exactly, in order.
        waitFor("wheel " + List.of(shown), () -> {
            try {
                Field f = WheelView.class.getDeclaredField("items");
                f.setAccessible(true);
                return List.of(shown).equals(new ArrayList<>((List<String>) f.get(d.findViewById(id))));
            } catch (ReflectiveOperationException e) {
                // A reflection failure is raised at once as an assertion error instead of being
                // polled again.
                throw new AssertionError(e);
            }
        });
    }
}
