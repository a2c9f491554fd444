/*
 * Runs a phone-carrier verification screen. The user enters an 11-digit mobile number and a
 * service password, and each press of next starts a chain of requests driven by the server.
 * handleState maps the integer state in each response to the next request. The state, token and
 * lastState fields are therefore shared and rewritten by every callback before the next step is
 * chosen. Captcha and SMS-code dialogs feed their input back into handleState, and a successful
 * report returns its id with result code 5.
 */
package com.lanmevel.ssd.information;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.Dialog.AlertDialogUtil;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.LoadingView;
import com.lanmevel.ssd.Model.BasicPhoneBusiness;
import com.lanmevel.ssd.Model.ImgCode;
import com.lanmevel.ssd.Model.Operator;
import com.lanmevel.ssd.Model.PhoneToken;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.WebViewActivity;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.util.HashMap;

public class LoanPhoneBusinessActivity extends BaseActivity {

    /**
     * Set to the activity itself in initData; every toast, dialog and HTTP call uses it.
     */
    private Context context;
    private xnApplication app;

    @InjectView(R.id.rl_phone_bussiness)
    RelativeLayout rlPhoneBussiness;

    /**
     * The state last returned by the server. It starts at 0, so the first next press requests a
     * token, and every later response overwrites it.
     */
    private int state = 0;
    /**
     * The state held just before the latest captcha fetch. Tapping the captcha image restores it,
     * so the refresh request sends the same state as the original fetch.
     */
    private int lastState = 0;

    /**
     * Filled by getPhoneToken and sent with every later request; it is null until that response
     * arrives.
     */
    private String token;
    private String imgCodeInput = "false"; //图片验证码,默认传"false"
    private String msgCodeInput = "false"; //短信验证码
    /**
     * Written by getCaptchaCode just before showImgCodeDialog reads it.
     */
    private String captchaImageUrl;

    /**
     * Optional intent extra; when present, its phone and password prefill the form.
     */
    private Operator operator;
    /**
     * Only decides which analytics event id nextClick records.
     */
    private boolean isShowNext;

    private TextView titleView;
    /**
     * Holds the one-minute report retry; onDestroy removes it.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_bussiness;
    }

    private EditText phoneEdit;
    private EditText passwordEdit;

    @Override
    protected void initData() {
        this.context = this;
        app = (xnApplication) getApplicationContext();
        operator = (Operator) getIntent().getSerializableExtra("operator");
        isShowNext = getIntent().getBooleanExtra("isShowNext", false);
        findViews();
        initViews();
        if (!app.isReady()) {
            Commit.disableChildren(rlPhoneBussiness);
        }
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.center);
        phoneEdit = (EditText) findViewById(R.id.et_loan_business_phone);
        passwordEdit = (EditText) findViewById(R.id.et_loan_business_password);
    }

    private void initViews() {
        titleView.setText("运营商认证");
        // Without the extra both fields start empty.
        if (operator != null) {
            phoneEdit.setText(operator.getPhone());
            passwordEdit.setText(operator.getPassword());
        }
    }

    @OnClick(R.id.back)
    public void backClick() {
        finish();
    }

    @OnClick(R.id.tv_loan_business_forget_service_password)
    public void forgetServicePasswordClick() {
        // Opens WebViewActivity with a fixed page and title for recovering the service password.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "http://h5.lender.example/h5/sbd/operator.html");
        intent.putExtra("title", "服务密码找回");
        startActivity(intent);
    }

    @OnClick(R.id.et_loan_business_next)
    public void nextClick() {
        // The phone must be exactly 11 characters. For example, "1380013800" (10 digits) shows the
        // phone toast, and the password is not checked.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().length() == 11) {
            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                ToastUtil.showToast(context, "请输入服务密码!");
            } else {
                String eventId = "";
                if (!isShowNext) {
                    eventId = "GRZX-ckziliao-shoujirenzheng";
                } else {
                    eventId = "DPLIUCHENG-shoujirenzheng";
                }
                Commit.recordEvent(context, eventId);
                // Passes the state field rather than 0. The first press starts at the token
                // request, and a later press resumes from whatever state the last response left.
                handleState(state, "false", "false");
            }
        } else {
            ToastUtil.showToast(context, "请输入正确的手机号码!");
        }
    }

    private void getPhoneToken() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phoneEdit.getText().toString());
        HttpUtil.httpGetWithParams(context, "http://phone.lender.example/getPhoneToken3.ashx", map, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object object) {
                // Code "1" means failure and only shows the message. Otherwise the state and token
                // are stored, a nonzero state continues the chain, and state 0 shows the message
                // and stops.
                PhoneToken phoneToken = GsonUtil.fromJson(object.toString(), PhoneToken.class);
                if (!"1".equals(phoneToken.getCode())) {
                    state = phoneToken.getState();
                    token = phoneToken.getToken();
                    if (state != 0) {
                        handleState(state, "false", "false");
                    } else {
                        ToastUtil.showToast(context, phoneToken.getMessage());
                    }
                } else {
                    ToastUtil.showToast(context, phoneToken.getMessage());
                }
            }
        });
    }

    private void submitAuthentication(String captcha) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("password", passwordEdit.getText().toString());
        // captcha is the literal "false" when no image code has been entered.
        map.put("captcha", captcha);
        HttpUtil.httpPostWithParams(context, "https://phone.lender.example/submitAuthentication3.ashx", map, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object object) {
                BasicPhoneBusiness mBasic = GsonUtil.fromJson(object.toString(), BasicPhoneBusiness.class);
                if (!"1".equals(mBasic.getCode())) {
                    state = mBasic.getState();
                    if (state != 0) {
                        // State 4 opens the SMS dialog with no captcha. States 7 and 2 show the
                        // message and then continue, both reaching getCaptchaCode through
                        // handleState. Any other nonzero state continues directly, and state 0
                        // shows the reason text.
                        if (state == 4) {
                            showMsgCodeDialog("");
                        } else if (state == 7 || state == 2) {
                            AlertDialogUtil.getInstance().showSingleButtonDialog(context, "", mBasic.getMessage(), null);
                            handleState(state, "false", "false");
                        } else {
                            handleState(state, "false", "false");
                        }
                    } else {
                        AlertDialogUtil.getInstance().showSingleButtonDialog(context, "", mBasic.getReason(), null);
                    }
                } else {
                    AlertDialogUtil.getInstance().showSingleButtonDialog(context, "", mBasic.getMessage(), null);
                }
            }
        });
    }

    private void getBaseDataReport() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("mobile", phoneEdit.getText().toString());
        // name and idcard are always sent as "false"; userId comes from the stored login.
        map.put("name", "false");
        map.put("idcard", "false");
        map.put("userId", app.loadLogin().getId());
        map.put("password", passwordEdit.getText().toString());
        HttpUtil.httpPostWithParams(context, "https://phone.lender.example/getBaseDataReport3.ashx", map, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object object) {
                BasicPhoneBusiness basicPhoneBusiness = GsonUtil.fromJson(object.toString(), BasicPhoneBusiness.class);
                // Code "200" hands the report id back with result code 5 and closes the screen.
                if ("200".equals(basicPhoneBusiness.getCode())) {
                    Intent intent = new Intent();
                    intent.putExtra("id", basicPhoneBusiness.getId());
                    setResult(5, intent);
                    finish();
                } else if ("40399".equals(basicPhoneBusiness.getCode())) {
                    final LoadingView loadingView = new LoadingView(context, basicPhoneBusiness.getMessage() + "...");
                    loadingView.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.dismiss();
                            handleState(3, "false", "false");
                        }
                    }, 60000);
                } else {
                    ToastUtil.showToast(context, basicPhoneBusiness.getMessage());
                    handleState(0, "false", "false");
                }
            }
        });
    }

    private void checkSmsNoteCode(String sms_code, String captcha) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("captcha", captcha);
        map.put("sms_code", sms_code);
        // The current state is sent along with the token and both codes.
        map.put("state", state);
        HttpUtil.httpGetWithParams(context, "http://phone.lender.example/checkSmsNoteCode3.ashx", map, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object object) {
                BasicPhoneBusiness mBasic = GsonUtil.fromJson(object.toString(), BasicPhoneBusiness.class);
                if (!"1".equals(mBasic.getCode())) {
                    state = mBasic.getState();
                    if (state != 0) {
                        // The "40316" check comes before the state 4 check, so that code always
                        // continues through handleState with placeholder codes. A state 0 response
                        // with a code other than "1" does nothing and shows nothing.
                        if ("40316".equals(mBasic.getCode())) {
                            ToastUtil.showToast(context, mBasic.getMessage());
                            handleState(state, "false", "false");
                        } else if (state == 4) {
                            ToastUtil.showToast(context, mBasic.getMessage());
                            showMsgCodeDialog("");
                        } else {
                            handleState(state, "false", "false");
                        }
                    }
                } else {
                    ToastUtil.showToast(context, mBasic.getMessage());
                }
            }
        });
    }

    private void getPhoneNoteCode(String captcha) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("captcha", captcha);
        HttpUtil.httpGetWithParams(context, "http://phone.lender.example/getPhoneNoteCode3.ashx", map, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object object) {
                BasicPhoneBusiness mBasic = GsonUtil.fromJson(object.toString(), BasicPhoneBusiness.class);
                if (!"1".equals(mBasic.getCode())) {
                    state = mBasic.getState();
                    if (state != 0) {
                        // State 11 fetches a captcha image; any other nonzero state asks for an
                        // SMS code without a captcha. As in checkSmsNoteCode, state 0 is silent.
                        if (state == 11) {
                            handleState(state, "false", "false");
                        } else {
                            showMsgCodeDialog("");
                        }
                    }
                } else {
                    ToastUtil.showToast(context, mBasic.getMessage());
                }
            }
        });
    }

    private void getCaptchaCode() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("state", state);
        HttpUtil.httpGetWithParams(context, "http://phone.lender.example/getCaptchaCode3.ashx", map, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object object) {
                ImgCode imgCode = GsonUtil.fromJson(object.toString(), ImgCode.class);
                if (!"1".equals(imgCode.getCode())) {
                    // lastState is saved before state is overwritten, so the refresh in
                    // showImgCodeDialog can step back one state.
                    lastState = state;
                    state = imgCode.getState();
                    if (state != 0) {
                        // State 7 also shows the server message, but it still goes on to the image
                        // dialog like any other nonzero state.
                        if (state == 7) {
                            ToastUtil.showToast(context, imgCode.getMessage());
                        }
                        captchaImageUrl = imgCode.getCaptchaImg();
                        showImgCodeDialog();
                    }
                } else {
                    ToastUtil.showToast(context, imgCode.getMessage());
                }
            }
        });
    }

    // 根据服务端返回的state执行下一步认证请求
    private void handleState(int state, String captcha, String sms_code) {
        // The parameter shadows the field. Callers pass the field, or a literal 3 or 0 from
        // getBaseDataReport. States 2, 5, 6, 7 and 11 fetch a captcha; 1 and 8 submit; 4, 9, 12
        // and 13 check the SMS code; unknown values do nothing. Example: submitAuthentication
        // returns 2, so getCaptchaCode runs. If it returns 8, confirming the image dialog calls
        // handleState(8, code), which submits again with that captcha.
        switch (state) {
            case 0:
                getPhoneToken();
                break;
            case 1:
                submitAuthentication(captcha);
                break;
            case 2:
                getCaptchaCode();
                break;
            case 3:
                getBaseDataReport();
                break;
            case 4:
                checkSmsNoteCode(sms_code, captcha);
                break;
            case 5:
                getCaptchaCode();
                break;
            case 6:
                getCaptchaCode();
                break;
            case 7:
                getCaptchaCode();
                break;
            case 8:
                submitAuthentication(captcha);
                break;
            case 9:
                checkSmsNoteCode(sms_code, captcha);
                break;
            case 10:
                getPhoneNoteCode(captcha);
                break;
            case 11:
                getCaptchaCode();
                break;
            case 12:
                checkSmsNoteCode(sms_code, captcha);
                break;
            case 13:
                checkSmsNoteCode(sms_code, captcha);
                break;
            default:
                break;
        }
    }

    private void showImgCodeDialog() {
        // Each call builds a new dialog. Closing it in any way ends the chain until next is
        // pressed again.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loan_business_img_code);
        TextView cancelView = (TextView) dialog.findViewById(R.id.tv_loan_img_cancel);
        TextView confirmView = (TextView) dialog.findViewById(R.id.tv_loan_img_confirm);
        final ImageView codeImageView = (ImageView) dialog.findViewById(R.id.img_loan_img_code);
        final EditText imgCodeEdit = (EditText) dialog.findViewById(R.id.et_loan_img_code);
        ImageLoader.getInstance().displayImage(captchaImageUrl, codeImageView);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(imgCodeEdit.getText().toString())) {
                    ToastUtil.showToast(context, "请输入图片验证码!");
                } else {
                    imgCodeInput = imgCodeEdit.getText().toString();
                    // For states 9, 12 and 13 no request is sent here. The captcha is carried into
                    // the SMS dialog so that both codes go out together in checkSmsNoteCode.
                    if (state == 9 || state == 12 || state == 13) {
                        showMsgCodeDialog(imgCodeInput);
                    } else {
                        handleState(state, imgCodeInput, "false");
                    }
                    dialog.dismiss();
                }
            }
        });

        // 点击图片刷新验证码
        codeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring lastState first makes getCaptchaCode send the state of the fetch that
                // produced this image, instead of the state it returned.
                state = lastState;
                getCaptchaCode();
                dialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; the state is kept, so the next press of next
                // resumes from it.
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * An empty captcha means there is no image code; it is replaced by "false" before handleState
     * is called with the current state field.
     */
    private void showMsgCodeDialog(final String captcha) {
        final Dialog msgDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.setContentView(R.layout.loan_business_msg_code);
        TextView cancelView = (TextView) msgDialog.findViewById(R.id.tv_loan_msg_cancel);
        TextView confirmView = (TextView) msgDialog.findViewById(R.id.tv_loan_msg_confirm);
        final EditText msgCodeEdit = (EditText) msgDialog.findViewById(R.id.et_loan_msg_code);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the image dialog, empty input keeps this dialog open.
                if (TextUtils.isEmpty(msgCodeEdit.getText().toString())) {
                    ToastUtil.showToast(context, "请输入短信验证码!");
                } else {
                    msgCodeInput = msgCodeEdit.getText().toString();
                    if (!TextUtils.isEmpty(captcha)) {
                        handleState(state, captcha, msgCodeInput);
                    } else {
                        handleState(state, "false", msgCodeInput);
                    }
                    msgDialog.dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });

        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback on handler; the only one ever posted is the
        // report retry.
        super.onDestroy();
        // 离开页面后不再执行等待报告的延时请求
        handler.removeCallbacksAndMessages(null);
    }
}
