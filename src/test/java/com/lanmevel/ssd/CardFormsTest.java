/*
 * Robolectric tests for the information hub's two forms, the ID-card photo form and the bank-card
 * binding form, each run against the Backend after a fresh login. The photo test drives the camera
 * through capture intents and written JPEG files, checks the required order of the three photos,
 * survives saved and restored state, saves, and reopens the record to edit it. The card test
 * covers field checks, card-number lookup, the custom ID keypad, binding through the web page's
 * bridge result, and prefilled values on reopen. A third test checks that both forms stay disabled
 * until the hub is ready.
 */
package com.lanmevel.ssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmevel.ssd.Model.AddBankBean;
import com.lanmevel.ssd.information.LoanAddCardActivity;
import com.lanmevel.ssd.information.LoanInformationActivity;
import com.lanmevel.ssd.information.LoanTrueNameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The hub's ID-card photos and bank card forms against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardFormsTest.ActiveIme.class)
public class CardFormsTest extends AppTestSupport {

    /** A phone's input method is connected while the form has an edit field. */
    @Implements(InputMethodManager.class)
    public static class ActiveIme extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }

    /** The media scanner, asked for the camera's output file: answers the file's own Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Installed under MediaStore's authority before each test; a provider call gets back a
         * Bundle whose EXTRA_STREAM is the file Uri of the path passed as arg, while method and
         * extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining provider operations are not exercised here and return empty results.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Marks external storage as mounted and installs MediaScanner before each test, because shoot
     * expects the camera output file in external storage's credit folder.
     */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The front, back and in-hand photos must be taken in that order. Removing a photo resets its
     * slot, the photos survive activity recreation, and a saved record reopens with all three
     * photos and keeps its id when saved again.
     */
    @Test
    public void idCardPhotosSaveInOrderAndLoadBack() throws Exception {
        LoanInformationActivity hub = hub("13800000601");
        LoanTrueNameActivity form = open(hub, R.id.rl_loan_user_information_new_certification, LoanTrueNameActivity.class);
        // Before any photo, tapping the back slot, the in-hand slot or the next button each gives
        // a toast naming the photo that is missing first.
        assertEquals("实名认证", text(form, R.id.center));
        assertToast(form, R.id.rl_loan_user_information_id_card_fm, "请先拍摄身份证正面照片!");
        assertToast(form, R.id.rl_loan_user_information_id_card_sc, "请先拍摄身份证反面照片!");
        assertToast(form, R.id.tv_next, "请拍摄身份证正面照片！");
        // The front slot uses request code 2; shoot writes the image file and delivers the camera
        // result.
        shoot(form, R.id.rl_loan_user_information_id_card_zm, 2, R.id.img_loan_user_information_id_card_zm, R.id.img_loan_user_information_id_card_zm_close);
        // Removing the front photo hides its close button and puts back the slot's placeholder
        // drawable, and next asks for the front photo again.
        click(form, R.id.img_loan_user_information_id_card_zm_close);
        assertEquals(View.GONE, form.findViewById(R.id.img_loan_user_information_id_card_zm_close).getVisibility());
        assertEquals(R.drawable.id_card_zm, shadowOf(image(form, R.id.img_loan_user_information_id_card_zm).getDrawable()).getCreatedFromResId());
        assertToast(form, R.id.tv_next, "请拍摄身份证正面照片！");
        shoot(form, R.id.rl_loan_user_information_id_card_zm, 2, R.id.img_loan_user_information_id_card_zm, R.id.img_loan_user_information_id_card_zm_close);
        // With only the front photo taken, the in-hand slot still needs the back photo first.
        assertToast(form, R.id.rl_loan_user_information_id_card_sc, "请先拍摄身份证反面照片!");
        assertToast(form, R.id.tv_next, "请拍摄身份证反面照片！");
        // The back slot uses request code 1.
        shoot(form, R.id.rl_loan_user_information_id_card_fm, 1, R.id.img_loan_user_information_id_card_fm, R.id.img_loan_user_information_id_card_fm_close);
        // The saved state is parcelled and must stay under 10000 bytes; one 640×400 ARGB_8888
        // bitmap alone is 1,024,000 bytes, so the photos cannot be carried in it as bitmaps.
        Bundle state = new Bundle();
        form.onSaveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue("saved state of " + parcel.dataSize() + " bytes", parcel.dataSize() < 10000);
        parcel.recycle();
        // Rebuilds the form from the same intent with the saved state; next now asks for the
        // in-hand photo, which shows that both earlier photos were restored.
        form = Robolectric.buildActivity(LoanTrueNameActivity.class, form.getIntent()).setup(state).get();
        assertToast(form, R.id.tv_next, "请拍摄手持身份证照片！");
        // The in-hand slot uses request code 3; after it, save must succeed and returns the record
        // id.
        shoot(form, R.id.rl_loan_user_information_id_card_sc, 3, R.id.img_loan_user_information_id_card_sc, R.id.img_loan_user_information_id_card_sc_close);
        int id = save(form);

        // Delivers the form's result to the hub as request 1 with result code 1, after which the
        // hub's real-name row must read as done.
        shadowOf(hub).callOnActivityResult(1, 1, shadowOf(form).getResultIntent());
        waitFor("real name done", () -> "已完成".equals(text(hub, R.id.tv_loan_user_information_new_certification)));
        LoanTrueNameActivity saved = open(hub, R.id.rl_loan_user_information_new_certification, LoanTrueNameActivity.class);
        int[] closes = {R.id.img_loan_user_information_id_card_zm_close, R.id.img_loan_user_information_id_card_fm_close, R.id.img_loan_user_information_id_card_sc_close};
        // The reopened form loads the saved photos with a delay, so the test waits until all three
        // close buttons are visible.
        waitFor("saved photos", () -> {
            for (int c : closes) if (saved.findViewById(c).getVisibility() != View.VISIBLE) return false;
            return true;
        });
        assertTrue(image(saved, R.id.img_loan_user_information_id_card_sc).getDrawable() instanceof BitmapDrawable);
        // Replacing one photo on a saved record and saving again must keep the same record id.
        click(saved, R.id.img_loan_user_information_id_card_fm_close);
        assertToast(saved, R.id.tv_next, "请拍摄身份证反面照片！");
        shoot(saved, R.id.rl_loan_user_information_id_card_fm, 1, R.id.img_loan_user_information_id_card_fm, R.id.img_loan_user_information_id_card_fm_close);
        assertEquals(id, save(saved));
    }

    /**
     * Covers the card form's order of field checks, the card-number lookup on the IME done action
     * and on focus loss, the custom ID keypad, binding through the web page, prefilled values on
     * reopen, and a failed binding being recorded.
     */
    @Test
    public void bankCardLooksUpBinTakesIdKeyboardAndBinds() throws Exception {
        LoanInformationActivity hub = hub("13800000602");
        LoanAddCardActivity form = open(hub, R.id.rl_loan_user_information_new_add_bank_card, LoanAddCardActivity.class);
        EditText name = form.findViewById(R.id.et_add_card_real_name), number = form.findViewById(R.id.et_add_card_num), idCard = form.findViewById(R.id.et_id_card);
        // The checks run name first, then card number.
        assertToast(form, R.id.tv_add_card_next, "请输入姓名!");
        name.setText("张三");
        assertToast(form, R.id.tv_add_card_next, "请输入银行卡号!");

        // Focus, text and the IME done action trigger the card-number lookup; its answer fills
        // tv_bank_name with bank and card type.
        number.requestFocus();
        number.setText("6225751234567890");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("credit card", () -> "招商银行,信用卡".equals(text(form, R.id.tv_bank_name)));
        // A credit card is refused with a toast, and no activity is started.
        assertToast(form, R.id.tv_add_card_next, "本产品只允许添加储蓄卡");
        assertNull(shadowOf(form).peekNextStartedActivity());
        // Moving focus to the ID field also triggers the lookup; an unknown number gives a toast
        // and hides the bank label.
        number.requestFocus();
        number.setText("6299991234567890");
        idCard.requestFocus();
        waitForToast("无法识别的银行卡号");
        assertEquals(View.GONE, form.findViewById(R.id.tv_bank_name).getVisibility());
        number.requestFocus();
        number.setText("6222021234567890123");
        idCard.requestFocus();
        waitFor("debit card", () -> "中国工商银行,储蓄卡".equals(text(form, R.id.tv_bank_name)));

        // The ID field turns off the system soft keyboard. The custom keypad is found as the
        // content frame's last child, and it stays hidden until the field is touched.
        assertFalse(idCard.getShowSoftInputOnFocus());
        View keyboard = keyboard(form);
        assertEquals(View.GONE, keyboard.getVisibility());
        touch(idCard);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Types 19 characters through the keypad, then one delete removes the trailing X, leaving
        // 18.
        for (char c : "110105198806152314X".toCharArray()) key(keyboard, String.valueOf(c));
        key(keyboard, "删除");
        assertEquals("110105198806152314", idCard.getText().toString());
        // Back while the keypad is showing only hides it; the activity must not finish.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(form.isFinishing());
        // Touching the ID field shows the keypad again; touching another field hides it and leaves
        // no view focused.
        touch(idCard);
        touch(name);
        assertEquals(View.GONE, keyboard.getVisibility());
        assertNull(form.getCurrentFocus());
        // A touch on the activity itself with no focused view must be handled without throwing.
        long t = SystemClock.uptimeMillis();
        form.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));

        // A successful binding shows its message and icon; delivering request 2 to the hub then
        // marks the card row as done.
        bind(form, "success", "绑定成功", R.drawable.has_confirm);
        shadowOf(hub).callOnActivityResult(2, 0, null);
        waitFor("card done", () -> "已完成".equals(text(hub, R.id.tv_loan_user_information_new_add_bank_card)));

        // The reopened form is prefilled from the saved card: name, number, ID, bank label, and
        // the binding message and icon.
        LoanAddCardActivity saved = open(hub, R.id.rl_loan_user_information_new_add_bank_card, LoanAddCardActivity.class);
        assertEquals("张三", text(saved, R.id.et_add_card_real_name));
        assertEquals("6222021234567890123", text(saved, R.id.et_add_card_num));
        assertEquals("110105198806152314", text(saved, R.id.et_id_card));
        assertEquals("中国工商银行,储蓄卡", text(saved, R.id.tv_bank_name));
        assertEquals("绑定成功", text(saved, R.id.tv_confirm));
        assertEquals(R.drawable.has_confirm, shadowOf(image(saved, R.id.img_confirm_type).getDrawable()).getCreatedFromResId());

        ((EditText) saved.findViewById(R.id.et_id_card)).setText("");
        // With the ID cleared, a failed binding shows its message, and the Backend's user info
        // must record the same text as bindingReason.
        bind(saved, "fail", "请填写持卡人姓名和身份证号", R.drawable.not_confirm);
        waitFor("binding reason kept", () -> "请填写持卡人姓名和身份证号".equals(userInfo("13800000602").getAsJsonObject("userBank").get("bindingReason").getAsString()));
    }

    /**
     * With no login the application is not ready, so both forms start with their inputs and
     * buttons disabled.
     */
    @Test
    public void formsAreDisabledUntilTheHubAllowsChanges() {
        assertFalse(app().isReady());
        LoanTrueNameActivity photos = Robolectric.buildActivity(LoanTrueNameActivity.class).setup().get();
        assertFalse(photos.findViewById(R.id.rl_loan_user_information_id_card_zm).isEnabled());
        assertFalse(photos.findViewById(R.id.tv_next).isEnabled());
        LoanAddCardActivity card = Robolectric.buildActivity(LoanAddCardActivity.class).setup().get();
        assertFalse(card.findViewById(R.id.et_add_card_num).isEnabled());
        assertFalse(card.findViewById(R.id.tv_add_card_next).isEnabled());
    }

    /**
     * Clicks the slot and expects a capture intent with the given request code whose output file
     * lies in external storage's credit folder. It writes a 640×400 JPEG to that file and returns
     * RESULT_OK; the slot must then show a bitmap and its close button.
     */
    private static void shoot(Activity form, int slot, int request, int imageId, int closeId) throws Exception {
        click(form, slot);
        IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(request, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "credit"), new File(out.getPath()).getParentFile());
        Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
        // The colour depends on the request code, so each slot's file differs; for example request
        // 2 gives a red value of 80.
        photo.eraseColor(Color.rgb(40 * request, 120, 200));
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result carries no data intent, so the form has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(image(form, imageId).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, form.findViewById(closeId).getVisibility());
    }

    /**
     * Clicks next and waits for the form to finish. It requires the success toast, result code 1
     * and a positive id extra; a missing extra defaults to 0 and fails the check.
     */
    private static int save(Activity form) {
        click(form, R.id.tv_next);
        waitFor("saved", form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(form).getResultCode());
        int id = shadowOf(form).getResultIntent().getIntExtra("id", 0);
        assertTrue(id > 0);
        return id;
    }

    private static void bind(LoanAddCardActivity form, String state, String msg, int icon) throws Exception {
        // Clears the log so that only this click's events are compared.
        ShadowLog.clear();
        click(form, R.id.tv_add_card_next);
        // The click must log exactly one event under the TCAgent tag.
        assertEquals(List.of("onEvent GRZX-ckziliao-yinhangkatj"), ShadowLog.getLogsForTag("TCAgent").stream().map(l -> l.msg).collect(Collectors.toList()));
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // The binding page is started for result with request code 2, the add-card title, and a
        // URL that begins with the card number and then the ID field.
        assertEquals(2, started.requestCode);
        assertEquals("添加银行卡", started.intent.getStringExtra("title"));
        String url = started.intent.getStringExtra("url");
        assertTrue(url, url.startsWith("https://bank.lender.example/lianlianPay/signPay.ashx?bankCard=6222021234567890123&idCard="));
        // Runs the page activity and replays its bridge call; the page must finish with result
        // code 21 and an AddBankBean whose state matches.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
        callBridge(page.findViewById(R.id.web_view), url);
        assertTrue(page.isFinishing());
        assertEquals(21, shadowOf(page).getResultCode());
        AddBankBean bean = (AddBankBean) shadowOf(page).getResultIntent().getSerializableExtra("result");
        assertEquals(state, bean.getState());
        // Hands that result back to the form, which must show the confirmation row with the
        // expected message and icon resource.
        shadowOf(form).receiveResult(started.intent, 21, shadowOf(page).getResultIntent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_confirm).getVisibility());
        assertEquals(msg, text(form, R.id.tv_confirm));
        assertEquals(icon, shadowOf(image(form, R.id.img_confirm_type).getDrawable()).getCreatedFromResId());
    }

    /**
     * Fetches the user's record from the Backend by the user id it holds for the phone and parses
     * it as a JSON object; any failure fails the test.
     */
    private static JsonObject userInfo(String phone) {
        try {
            return JsonParser.parseString(get("http://api.loanservice.example/mobile/sdb/loan/getUserInfo.action?appId=" + Backend.get().userId(phone))).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * KeyboardUtil adds its keypad to the content frame after the layout, so it is the frame's
     * last child.
     */
    private static View keyboard(Activity form) {
        ViewGroup content = form.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * The text search matches any view whose text contains the label, ignoring case; requiring
     * exactly one match makes sure the label picks a single key.
     */
    private static void key(View keyboard, String label) {
        ArrayList<View> keys = new ArrayList<>();
        keyboard.findViewsWithText(keys, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, keys.size());
        keys.get(0).performClick();
    }

    /**
     * A tap: down then up at (1, 1), 10 ms apart, followed by an idle so that focus changes and
     * keypad listeners have run before the caller checks.
     */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears earlier toasts first so a stale one cannot pass the check; a click that shows no
     * toast leaves null and fails.
     */
    private static void assertToast(Activity activity, int id, String text) {
        ShadowToast.reset();
        click(activity, id);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Casts to TextView, which also covers EditText fields and buttons.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ImageView image(Activity activity, int id) {
        return activity.findViewById(id);
    }

}
