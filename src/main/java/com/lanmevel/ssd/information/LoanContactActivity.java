/*
 * Fills three fields from an optional serialized UserContact, validates them on submit, then posts
 * them from a worker thread and handles the reply on the UI thread. Without an incoming contact no
 * id is sent; with one, its id goes along with the new values. When the application reports it is
 * not ready, every child of the form is disabled and the screen is read-only.
 */
package com.lanmevel.ssd.information;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.LoadingView;
import com.lanmevel.ssd.Model.Output.BaseTowOutput;
import com.lanmevel.ssd.Model.UserContact;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.utils.HttpBaseUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.util.HashMap;

/**
 * Screen for viewing and editing the user's contact. A successful save finishes it with result
 * code 4 and the saved id.
 */
public class LoanContactActivity extends BaseActivity {

    private Context context;
    private xnApplication app;
    private UserContact userContact;

    private EditText nameEdit;
    private EditText relationEdit;
    private EditText phoneEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_contact;
    }

    @Override
    protected void initData() {
        // Kept so the anonymous listeners and the worker thread can pass the activity as a
        // Context.
        context = this;
        app = (xnApplication) getApplicationContext();
        // null when no contact was passed, which is the case where the form starts empty.
        userContact = (UserContact) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.center)).setText("联系人");
        nameEdit = (EditText) findViewById(R.id.et_contact_name);
        relationEdit = (EditText) findViewById(R.id.et_contact_relation);
        phoneEdit = (EditText) findViewById(R.id.et_contact_phone);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_contact_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClick();
            }
        });
        if (userContact != null) {
            nameEdit.setText(userContact.getName());
            relationEdit.setText(userContact.getRelation());
            phoneEdit.setText(userContact.getPhone());
        }
        if (!app.isReady()) {
            Commit.disableChildren((ViewGroup) findViewById(R.id.ll_contact));
        }
    }

    private void nextClick() {
        // Checks run in order and stop at the first failure with a single toast. The phone only
        // has to be 11 characters long; its digits are not examined.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入联系人姓名!");
        } else if (TextUtils.isEmpty(relationEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入与联系人关系!");
        } else if (phoneEdit.getText().length() != 11) {
            ToastUtil.showToast(context, "请输入正确的手机号!");
        } else {
            submitContact();
        }
    }

    /**
     * 提交联系人
     */
    private void submitContact() {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // A missing or empty token is sent as "0", so securityId is always present.
        if (!TextUtils.isEmpty(app.getToken())) {
            params.put("securityId", app.getToken());
        } else {
            params.put("securityId", "0");
        }
        // Assumes loadLogin() returns a user.
        params.put("appId", app.loadLogin().getId());
        if (userContact != null) {
            // id is present only when an existing contact is being edited.
            params.put("id", userContact.getId());
        }
        params.put("name", nameEdit.getText().toString());
        params.put("relation", relationEdit.getText().toString());
        params.put("phone", phoneEdit.getText().toString());
        // Shown before the thread starts and dismissed on the UI thread whatever the outcome.
        final LoadingView loadingView = new LoadingView(context);
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // postData blocks, hence the worker thread. On any failure it yields "", which
                // becomes a null output and the network toast.
                final String jsonStr = HttpBaseUtil.postData("https://api.example/mobile/sbd/loan/saveContact", params, context).toString();
                // Parsing happens on the worker thread, so the UI thread only reads the result.
                final BaseTowOutput output = TextUtils.isEmpty(jsonStr) ? null : GsonUtil.fromJson(jsonStr, BaseTowOutput.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check avoids dismissing a dialog that is already gone.
                        if (loadingView.isShowing()) {
                            loadingView.dismiss();
                        }
                        if (output == null) {
                            ToastUtil.showToast(context, "网络不稳定，请稍后重试！");
                        } else if (output.getFlag()) {
                            // The id is concatenated into a String, so the caller has to read it
                            // with getStringExtra.
                            setResult(4, new Intent().putExtra("id", "" + output.getId()));
                            finish();
                        } else {
                            // When the server refuses, its msg is shown and the form stays open
                            // for correction.
                            ToastUtil.showToast(context, output.getMsg());
                        }
                    }
                });
            }
        }).start();
    }
}
