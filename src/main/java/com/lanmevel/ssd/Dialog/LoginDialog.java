/*
 * Login dialog that takes a phone number and an SMS code. The get-code button needs an
 * 11-character number. It starts a 60-second countdown that later re-enables it, and sends the
 * number to a phone-check endpoint whose message is shown as a toast. The confirm button, wired by
 * setLoginListener, needs a non-empty code and sends phone and code to the login endpoint. When
 * the flag is true the listener gets the parsed data and the dialog closes; otherwise the server
 * message is toasted. setLoginListener reads positiveButton, so it only works after initView has
 * assigned it.
 */
package com.lanmevel.ssd.Dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmevel.ssd.Interface.LoginSuccessInterface;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Model.Output.BaseTowOutput;
import com.lanmevel.ssd.Model.Output.LoginOutPut;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.BaseDialog;
import com.lanmevel.ssd.utils.ToastUtil;

import java.util.HashMap;

public class LoginDialog extends BaseDialog {

    private TextView negativeButton;
    private TextView positiveButton;
    private TextView getMessageButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * Set only by the get-code click, and this is the value checkPhone sends.
     */
    private String phone;
    /**
     * Kept for the toasts and the HTTP calls.
     */
    private Context context;

    public LoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context =context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_dialog;
    }

    /**
     * Assigns the views from login_dialog. The confirm button gets no handler here;
     * setLoginListener adds it.
     */
    @Override
    protected void initView() {

         positiveButton = (TextView) findViewById(R.id.positiveButton);
         negativeButton = (TextView) findViewById(R.id.negativeButton);
         getMessageButton = (TextView) findViewById(R.id.tv_get_message);
         phoneEdit = (EditText) findViewById(R.id.et_phone);
         codeEdit = (EditText) findViewById(R.id.et_get_message);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        getMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = phoneEdit.getText().toString().trim();
                // Only the length after trim is checked: "1380000000" (10 characters) is rejected,
                // while any 11 characters pass.
                if(TextUtils.isEmpty(phone) || phone.length() != 11){
                    ToastUtil.showToast(context,"请输入正确的手机号格式");
                }else {
                    // The timer starts and the button is disabled before the reply arrives. The
                    // button stays disabled until onFinish, even if the request fails, so no
                    // second code can be requested within 60 s.
                    countDownTimer.start();
                    checkPhone();
                    getMessageButton.setEnabled(false);
                }

            }
        });
    }

    /**
     * Calling this again replaces the click handler. listener must be non-null, because login
     * calls it without a check.
     */
    public void setLoginListener(final LoginSuccessInterface listener){
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String  code = codeEdit.getText().toString().trim();
                // This local phone hides the field that the get-code click sets.
                String phone = phoneEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(code)){
                    login(listener,code,phone);
                }else{
                    ToastUtil.showToast(context,"请输入验证码");
                }
            }
        });
    }

    /**
     * Reads phone from phoneEdit at request time and sends it with code through
     * HttpUtil.httpGetWithParams.
     */
    private void login(final LoginSuccessInterface listener,String code,String phone) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phoneEdit.getText().toString().trim());
        params.put("code", code);

        String url = "https://loan-api.example/mobile/app/login.action";
        HttpUtil.httpGetWithParams(context, url, params, false,  new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object obj) {
                Gson gson = new Gson();
                // The reply's toString() is parsed by Gson as LoginOutPut JSON; a body that is not
                // valid JSON makes fromJson throw.
                LoginOutPut loginOutPut = gson.fromJson(obj.toString(), LoginOutPut.class);
                // On success the listener runs before dismiss(); on failure the dialog stays open
                // for another try.
                if(loginOutPut.getFlag()){
                    listener.onLoginSuccess(loginOutPut.getData());
                    dismiss();
                }else{
                    ToastUtil.showToast(context, loginOutPut.getMsg());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Centred, and a touch outside does not close it.
        setDialogGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }



    /**
     * Sends the stored phone field. The reply is parsed as BaseTowOutput and its message is
     * toasted whatever the outcome; the countdown keeps running either way.
     */
    private void checkPhone() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);

        String url = "https://loan-api.example/mobile/app/phoneCheck.action";
        HttpUtil.httpGetWithParams(context, url, params, false,  new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object obj) {
                Gson gson = new Gson();
                BaseTowOutput output = gson.fromJson(obj.toString(), BaseTowOutput.class);
                ToastUtil.showToast(context, output.getMsg());
            }
        });
    }


    /**
     * Runs 60 000 ms with 1 000 ms ticks. The label uses integer division, so 42 700 ms left shows
     * "42秒后重发".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getMessageButton.setText(millisUntilFinished/1000+"秒后重发");
        }

        @Override
        public void onFinish() {
            // Re-enables the button that the get-code click disabled, so a new code can be
            // requested.
            getMessageButton.setEnabled(true);
            getMessageButton.setText("获取验证码");
        }
    };

}
