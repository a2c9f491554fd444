/*
 * Lets a user enter a name, a bank card number and an ID card number, looks up the card's bank and
 * type, and opens a signing page in a web view to bind the card. initData reads the optional
 * UserBank and isShowNext extras, fills the form, sets listeners, and puts a custom keyboard on
 * the ID card field in place of the system one. When typing in the card field finishes,
 * queryBankName writes the bank name and card type into tvBankName, which nextClick later reads to
 * refuse credit cards. The web view's result comes back under request code 2; it shows the binding
 * outcome and posts the outcome's message to the server.
 */
package com.lanmevel.ssd.information;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.Dialog.AlertDialogUtil;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Model.AddBankBean;
import com.lanmevel.ssd.Model.AddBankName;
import com.lanmevel.ssd.Model.Output.BankBinOutput;
import com.lanmevel.ssd.Model.UserBank;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.View.IMMListener.MyEditText;
import com.lanmevel.ssd.View.IMMListener.OnFinishComposingListener;
import com.lanmevel.ssd.WebViewActivity;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.GetTimeStemp;
import com.lanmevel.ssd.utils.KeyBoard.KeyboardUtil;
import com.lanmevel.ssd.utils.LimitEdittext.LimitEditText;
import com.lanmevel.ssd.utils.MapUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.utils.getMD5_32small;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoanAddCardActivity extends BaseActivity {
    private TextView titleView;
    private UserBank userBank;
    private LimitEditText realNameInput;
    @InjectView(R.id.rl_loan_add_card) RelativeLayout rlAddCard;
    @InjectView(R.id.et_add_card_num) MyEditText etBankCard;
    @InjectView(R.id.et_id_card) EditText etIdCard;
    private KeyboardUtil keyboardUtil;
    private Context context;
    private xnApplication app;
    private List<AddBankName> bankNames = new ArrayList<>();
    private AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
    @InjectView(R.id.tv_confirm) TextView tvConfirm;
    @InjectView(R.id.tv_bank_name) TextView tvBankName;
    @InjectView(R.id.ll_confirm) LinearLayout llConfirm;
    @InjectView(R.id.img_confirm_type) ImageView imgConfirm;
    /**
     * True while the custom ID card keyboard is showing; every path that hides it clears the flag,
     * so the back key and touches elsewhere know whether to close the keyboard or the screen.
     */
    private boolean keyboardShown = false;
    /**
     * Set once a lookup has been triggered for the current card text and cleared by any edit, so
     * finishing composition again without changes sends no second query.
     */
    private boolean bankNameQueried = false;
    /**
     * Picks which event name nextClick records; it is false when the extra is absent.
     */
    private boolean isShowNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_add_card;
    }

    @Override
    protected void initData() {
        context = this;
        app = (xnApplication) getApplicationContext();
        // userBank is null when no extra was passed; showBankInfo then leaves the form empty.
        userBank = (UserBank) getIntent().getSerializableExtra("userBank");
        isShowNext = getIntent().getBooleanExtra("isShowNext", false);
        findViews();
        showBankInfo();
        setListeners();
        // The touch listeners set just above read keyboardUtil only when they fire, which is after
        // this assignment.
        keyboardUtil = new KeyboardUtil(LoanAddCardActivity.this, context, etIdCard);
        disableSoftInput(etIdCard);
        if (!app.isReady()) {
            Commit.disableChildren(rlAddCard);
        }
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.center);
        realNameInput = (LimitEditText) findViewById(R.id.et_add_card_real_name);
    }

    private void showBankInfo() {
        titleView.setText("添加银行卡");
        if (userBank != null) {
            realNameInput.setText(userBank.getBankCardRealName());
            etBankCard.setText(userBank.getBankCardNumber());
            etIdCard.setText(userBank.getIdCard());
            //绑定提交显示提示信息
            if (!TextUtils.isEmpty(userBank.getBindingReason())) {
                llConfirm.setVisibility(View.VISIBLE);
                // Binding state 0 shows the not-confirmed icon and 1 the confirmed icon; any other
                // value keeps the icon the layout gives it.
                switch (userBank.getBindingState()) {
                    case 0:
                        imgConfirm.setImageResource(R.drawable.not_confirm);
                        break;
                    case 1:
                        imgConfirm.setImageResource(R.drawable.has_confirm);
                        break;
                }
                tvConfirm.setText(userBank.getBindingReason());
            }
            if (!TextUtils.isEmpty(userBank.getBankName())) {
                tvBankName.setVisibility(View.VISIBLE);
                StringBuffer sb = new StringBuffer();
                sb.append(userBank.getBankName());
                // Card type 2 adds the savings card label and 3 the credit card label; other
                // values show the bank name alone, so a bank name with type 3 is shown as the name
                // followed by ",信用卡".
                switch (userBank.getCardType()) {
                    //储蓄卡
                    case 2:
                        sb.append(",储蓄卡");
                        break;
                    //信用卡
                    case 3:
                        sb.append(",信用卡");
                        break;
                }
                tvBankName.setText(sb.toString());
            }
        }
    }

    @OnClick(R.id.back) public void backClick() {
        finish();
    }

    /**
     * The name is checked before the card number, and only the first empty one gets a toast; the
     * ID card field is not checked here.
     */
    @OnClick(R.id.tv_add_card_next) public void nextClick() {
        if (TextUtils.isEmpty(realNameInput.getText().toString())) {
            ToastUtil.showToast(context, "请输入姓名!");
        } else if (TextUtils.isEmpty(etBankCard.getText().toString())) {
            ToastUtil.showToast(context, "请输入银行卡号!");
        } else {
            String clickEvent=isShowNext? "DPLIUCHENG-yinhangkatj":"GRZX-ckziliao-yinhangkatj";
            // The event is recorded before the credit card check, so it is logged even when the
            // card is then refused.
            Commit.recordEvent(context, clickEvent);
            // The card type is read back from tvBankName's text, so a card is refused only if
            // showBankInfo or queryBankName has written the credit card label there; if no lookup
            // has filled it, the flow goes on to startSignPay.
            if (tvBankName.getText().toString().trim().contains("信用卡")) {
                ToastUtil.showToast(context, "本产品只允许添加储蓄卡");
            } else {
                startSignPay();
            }
        }
    }

    /**
     * Request code 2 is the one startSignPay uses, and result code 21 must carry an AddBankBean
     * under "result". Any other result code leaves the screen as it was.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == 21) {
                    AddBankBean bankBean = (AddBankBean) data.getSerializableExtra("result");
                    llConfirm.setVisibility(View.VISIBLE);
                    // Only the exact state "success" shows the confirmed icon; any other state,
                    // null included, shows the not-confirmed one.
                    if ("success".equals(bankBean.getState())) {
                        imgConfirm.setImageResource(R.drawable.has_confirm);
                    } else {
                        imgConfirm.setImageResource(R.drawable.not_confirm);
                    }
                    tvConfirm.setText(bankBean.getMsg());
                    // The outcome message shown above is also sent to the server so it is stored
                    // with the user's record.
                    saveBankReason(bankBean.getMsg());
                }
                break;
        }
    }

    /**
     * Posts the binding message together with the logged-in user's id; the callback ignores the
     * reply.
     */
    private void saveBankReason(String bindingReason) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bindingReason", bindingReason);
        params.put("appId", app.loadLogin().getId());
        HttpUtil.httpPostWithParams(context, "https://api.lender.example/mobile/sbd/loan/saveBankReason.action",
                params, false, new UpdateDataInterface() {
            @Override public void onDataUpdated(Object data) {
            }
        });
    }

    /**
     * The name is URL-encoded before it is both signed and put into the URL, so the signed string
     * and the query carry the same text; the card and ID numbers are only trimmed.
     */
    private void startSignPay() {
        String trueName = URLEncoder.encode(realNameInput.getText().toString().trim());
        String idCard = etIdCard.getText().toString().trim();
        String bankCard = etBankCard.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put("bankCard", bankCard);
        params.put("userId", app.loadLogin().getId());
        params.put("idCard", idCard);
        params.put("trueName", trueName);
        //请求参数拼接密钥和时间戳后取MD5作为签名
        String buildParams = MapUtil.getInstance().buildParamString(params);
        String timestamp = GetTimeStemp.getTimeStamp();
        StringBuffer keyBuffer = new StringBuffer();
        keyBuffer.append(buildParams).append("YOUR_SIGN_KEY").append(timestamp);
        String key = getMD5_32small.md5(keyBuffer.toString());
        //拼装跳转链接
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("https://bank.lender.example/lianlianPay/signPay.ashx")
                .append("?bankCard=").append(bankCard).append("&idCard=").append(idCard)
                .append("&trueName=").append(trueName).append("&userId=")
                .append(app.loadLogin().getId()).append("&sign=").append(key)
                .append("&timestamp=").append(timestamp);
        String url = urlBuffer.toString();

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "添加银行卡");
        // Request code 2 sends the web view's result back to onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void setListeners() {
        // Runs when input method composition ends. The query runs only if the soft keyboard is
        // active at that moment; otherwise bankNameQueried is still set, and no lookup happens
        // until the text changes again.
        etBankCard.setOnFinishComposingListener(new OnFinishComposingListener() {
            @Override public void onFinishComposing() {
                if (!bankNameQueried) {
                    bankNameQueried = true;
                    if (!TextUtils.isEmpty(etBankCard.getText().toString().trim())) {
                        tvBankName.setVisibility(View.VISIBLE);
                        String bankCard = etBankCard.getText().toString().trim();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(etBankCard.getWindowToken(), 0);
                            queryBankName(bankCard);
                        }
                    } else {
                        // An empty card number hides the bank label and sends no query.
                        tvBankName.setVisibility(View.GONE);
                    }
                }
            }
        });
        etBankCard.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit re-arms the lookup for the next time composition finishes.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (bankNameQueried) {
                    bankNameQueried = false;
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        // Returning false lets the EditText still take focus and place its cursor after the system
        // keyboard is hidden and the custom one is shown.
        etIdCard.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                //隐藏系统键盘，改用自定义键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                keyboardUtil.showKeyboard();
                keyboardShown = true;
                return false;
            }
        });
        // Touching the name or card field closes the custom keyboard first, so it never stays open
        // over another field's system keyboard.
        realNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (keyboardShown) {
                    keyboardUtil.hideKeyboard();
                    keyboardShown = false;
                }
                return false;
            }
        });
        etBankCard.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (keyboardShown) {
                    keyboardUtil.hideKeyboard();
                    keyboardShown = false;
                }
                return false;
            }
        });
    }

    /**
     * Called for touches that no child view handles, such as taps outside the inputs; it closes
     * both the custom keyboard and any system keyboard.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (keyboardShown) {
            keyboardUtil.hideKeyboard();
            keyboardShown = false;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stops the system keyboard from opening when the field gets focus. On API 16 and later the
     * method is called by reflection; on API 14 and 15 the older method name is tried. Below API
     * 14, or when the method is missing, the input type becomes TYPE_NULL. Other reflection errors
     * are only printed, and the field keeps its input type.
     */
    public void disableSoftInput(EditText mEditText) {
        //禁止该输入框获得焦点时弹出系统键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//4.1 以上
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//4.0
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName != null) {
            Method setShowSoftInputOnFocus = null;
            try {
                setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(mEditText, false);
            } catch (NoSuchMethodException e) {
                mEditText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            mEditText.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Back closes the custom keyboard if it is showing and otherwise finishes the activity; both
     * paths return false without calling super. Other keys get the default handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardShown) {
                keyboardUtil.hideKeyboard();
                keyboardShown = false;
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Signs bankCard and userId and sends a GET to the query URL. The callback reads the reply as
     * JSON; code 0 shows the bank name with its type label, and any other code hides the label and
     * toasts the server's message.
     */
    private void queryBankName(String bankCard) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bankCard", bankCard);
        params.put("userId", app.loadLogin().getId());
        //请求参数拼接密钥和时间戳后取MD5作为签名
        String buildParams = MapUtil.getInstance().buildParamString(params);
        String timestamp = GetTimeStemp.getTimeStamp();
        StringBuffer keyBuffer = new StringBuffer();
        keyBuffer.append(buildParams).append("YOUR_SIGN_KEY").append(timestamp);
        String key = getMD5_32small.md5(keyBuffer.toString());
        //拼装查询链接
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("https://bank.lender.example/lianlianPay/bankcardquery.ashx")
                .append("?bankCard=").append(bankCard).append("&userId=").append(app.loadLogin()
                .getId()).append("&sign=").append(key).append("&timestamp=").append(timestamp);
        String url = urlBuffer.toString();
        HttpUtil.httpGet(context, url, true, new UpdateDataInterface() {
            @Override public void onDataUpdated(Object data) {
                BankBinOutput bankBin = GsonUtil.fromJson(data.toString(), BankBinOutput.class);
                if (bankBin.getCode() == 0) {
                    tvBankName.setVisibility(View.VISIBLE);
                    String bankName = bankBin.getBank_name();
                    // Card type arrives here as a string, unlike the int in UserBank; type "2"
                    // turns a bank name into that name followed by ",储蓄卡", and other types add no
                    // label.
                    if ("2".equals(bankBin.getCard_type())) {
                        bankName += ",储蓄卡";
                    } else if ("3".equals(bankBin.getCard_type())) {
                        bankName += ",信用卡";
                    }
                    tvBankName.setText(bankName);
                } else {
                    tvBankName.setVisibility(View.GONE);
                    ToastUtil.showToast(context, bankBin.getMsg());
                }
            }
        });
    }
}
