/*
 * Screen for the five verification steps of a loan application: real name, bank card, basic data,
 * contacts and operator. Each row opens its step activity for a result, and any returning result
 * reloads the user's verification state from the server. That reload rewrites the five status
 * labels and caches the step records and their ids. Submitting requires the agreement checkbox
 * plus all five labels reading "已完成". It then posts the loan on a worker thread using the cached
 * ids and the amount and term stored on the application object. On success it opens the returned
 * page and closes this screen and earlier ones in the flow.
 */
package com.lanmevel.ssd.information;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.lanmevel.ssd.Activity.ActivityProductDetail;
import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.Dialog.AlertDialogUtil;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.LoadingView;
import com.lanmevel.ssd.Model.ApplyLoan;
import com.lanmevel.ssd.Model.Operator;
import com.lanmevel.ssd.Model.Output.UserInfoOutPut;
import com.lanmevel.ssd.Model.RealName;
import com.lanmevel.ssd.Model.UserBank;
import com.lanmevel.ssd.Model.UserBase;
import com.lanmevel.ssd.Model.UserContact;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.AnimCheckBox;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.View.PpdAgreementDialog;
import com.lanmevel.ssd.WebViewActivity;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.HttpBaseUtil;
import com.lanmevel.ssd.utils.ScreenUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.util.HashMap;

/**
 * 申请信息
 */
public class LoanInformationActivity extends BaseActivity {
    /**
     * These labels act as the submit gate, since `onNextClick` compares their text, not the cached
     * records. `loadUserInfo` is the only code that writes them.
     */
    @InjectView(R.id.tv_loan_user_information_new_certification)   TextView tvTrueName;                 //实名认证
    @InjectView(R.id.tv_loan_user_information_new_add_bank_card)   TextView tvAddCard;                  //添加银行卡
    @InjectView(R.id.tv_loan_user_information_new_basic_data)      TextView tvBasicInformation;        //完善基本资料
    @InjectView(R.id.tv_loan_user_information_new_contact)         TextView tvContact;                 //添加联系人
    @InjectView(R.id.tv_loan_user_information_new_phone)           TextView tvPhoneBusiness;           //运行商认证
    /**
     * Visible only when `showNext` is true; otherwise the centered `explainText` takes its place.
     */
    @InjectView(R.id.ll_loan_information_next)                      LinearLayout llNext;                //下一步 ， 提交的线性布局

    @InjectView(R.id.tv_loan_user_information_new_explian_next)    TextView tvAgreementNext;           //下一步区域的协议说明文字


    private TextView explainText;      //页面居中的提示文字
    private TextView titleText;

    private AnimCheckBox agreementCheckBox;
    private Context context;// 上下文
    private xnApplication app;
    /**
     * One Intent is shared by all five row handlers; each call retargets it with `setClass` before
     * adding its extras.
     */
    private Intent intent = new Intent();

    /**
     * Read from the `isShowNext` extra, defaulting to false, and forwarded unchanged to every step
     * activity.
     */
    private boolean showNext;                   //是否显示下一步按钮
    /**
     * Replaced on every `loadUserInfo` response. It stays null until the first response, so row
     * taps before then open steps without a record.
     */
    private UserInfoOutPut userInfo;            //用户认证信息
    private RealName realName;
    private UserBank userBank;
    private UserContact userContact;
    private UserBase userBase;
    private Operator operator;

    /**
     * These ids start at 0 and are updated only when the matching record is non-null, otherwise
     * keeping their last value. They are sent as-is by `submitLoan`.
     */
    private int realNameId;
    private int contactId;
    private int baseId;
    private int operatorId;
    /**
     * The empty-string initializers are overwritten in `initData` by `getStringExtra`, which
     * yields null when the extra is missing.
     */
    private String rate = "";
    private String productId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.credit_loan_basic_information;
    }

    @Override
    protected void initData() {
        context = this;
        // The application object supplies the token, login id, amount, term and term type that
        // `submitLoan` sends.
        app = (xnApplication) getApplicationContext();
        showNext = getIntent().getBooleanExtra("isShowNext", false);
        rate = getIntent().getStringExtra("rate");
        productId = getIntent().getStringExtra("productId");
        //初始化
        initViews();
        // `initTexts` ends by calling `loadUserInfo`, so the labels are filled from the server,
        // not from layout defaults.
        initTexts();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // These three views are found by hand because they have no injected fields; `initTexts`
        // needs them non-null.
        explainText = (TextView) findViewById(R.id.tv_loan_user_information_new_explian);
        agreementCheckBox = (AnimCheckBox) findViewById(R.id.acb_loan_user_information_new_check_xieyi);
        titleText = (TextView) findViewById(R.id.center);
        //协议弹窗
        agreementDialog = new PpdAgreementDialog(this,R.style.MyDialog);

        // The window offsets come from `ScreenUtil`'s screen size. For example, a 1080×1920 screen
        // gives x = -540 and y = 960, while the width is the full display width.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = agreementDialog.getWindow().getAttributes();

        lp.x = - ScreenUtil.getInstance(this).getScreenWidth()/2;
        lp.y = ScreenUtil.getInstance(this).getScreenHeight() / 2;
        lp.width = display.getWidth();
        // `agreeClickListener` is a field initializer that already ran at construction, even
        // though it is declared lower in the class, so it is non-null here.
        agreementDialog.setAgreeClick(agreeClickListener);
        agreementDialog.getWindow().setAttributes(lp);
        agreementDialog.setCanceledOnTouchOutside(true);
        // Exactly one of the two explanation areas is shown. Both receive the same text in
        // `initTexts`, so either mode shows it.
        if (showNext) {
            llNext.setVisibility(View.VISIBLE);
            explainText.setVisibility(View.GONE);
        } else {
            llNext.setVisibility(View.GONE);
            explainText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化文字
     */
    private void initTexts() {
        titleText.setText("填写资料");
        // `Html.fromHtml` renders the font tag, coloring only the closing warning sentence. The
        // leading tabs indent the paragraph.
        explainText.setText(Html.fromHtml("\t\t以上资料便于金融机构判断您的收入及信用状况，跟您的贷款额度，成功率息息相关，具体额度以实际发放为准，<font color=\"#FBB100\">提交订单后将无法取消，请谨慎操作。</font>"));
        tvAgreementNext.setText(Html.fromHtml("\t\t以上资料便于金融机构判断您的收入及信用状况，跟您的贷款额度，成功率息息相关，具体额度以实际发放为准，<font color=\"#FBB100\">提交订单后将无法取消，请谨慎操作。</font>"));
        loadUserInfo();
    }

    /**
     * 实名认证
     */
    @OnClick(R.id.rl_loan_user_information_new_certification)
    public void onTrueNameClick() {
        // Request codes 1 to 5 identify the steps, but `onActivityResult` ignores them and reloads
        // everything for any code.
        intent.setClass(context, LoanTrueNameActivity.class);
        // The cached record is attached only after a successful load has set it, so the step can
        // prefill existing data.
        if (userInfo != null && realName != null) intent.putExtra("realName", realName);
        intent.putExtra("isShowNext", showNext);
        startActivityForResult(intent, 1);

    }

    /**
     * 绑定银行卡
     */
    @OnClick(R.id.rl_loan_user_information_new_add_bank_card)
    public void onAddCardClick() {
        intent.setClass(context, LoanAddCardActivity.class);
        if (userInfo != null && userBank != null) intent.putExtra("userBank", userBank);
        intent.putExtra("isShowNext", showNext);
        startActivityForResult(intent, 2);
    }

    /**
     * 基础信息认证
     */
    @OnClick(R.id.rl_loan_user_information_new_basic_data)
    public void onBasicDataClick() {
        intent.setClass(context, LoanBasicInformationActivity.class);
        if (userInfo != null && userBase != null) intent.putExtra("userBase", userBase);
        intent.putExtra("isShowNext", showNext);
        startActivityForResult(intent, 3);
    }

    /**
     * 调到联系人认证   contact
     */
    @OnClick(R.id.rl_loan_user_information_new_contact)
    public void onContactClick() {
        intent.setClass(context, LoanContactActivity.class);
        if (userInfo != null && userContact != null) intent.putExtra("contact", userContact);
        intent.putExtra("isShowNext", showNext);
        startActivityForResult(intent, 4);
    }

    /**
     * 运营商认证
     */
    @OnClick(R.id.rl_loan_user_information_new_phone)
    public void onPhoneBusinessClick() {
        intent.setClass(context, LoanPhoneBusinessActivity.class);
        if (userInfo != null) {
            // Once operator verification is already done and its record is known, the step is not
            // reopened; the record's message is shown instead.
            if (userInfo.isState5() && operator != null) {
                ToastUtil.showToast(context, operator.getMsg());
                return;
            }
            if (operator != null) intent.putExtra("operator", operator);
        }
        intent.putExtra("isShowNext", showNext);
        startActivityForResult(intent, 5);
    }

    /**
     * 提交
     */
    @OnClick(R.id.tv_loan_user_information_new_submit)
    public void onNextClick() {
        // Checks run in row order, and the first failure shows its message and stops. A bank card
        // whose binding state gave "验证失败" therefore blocks at the second check.
        if (!agreementCheckBox.isChecked()) {
            AlertDialogUtil.getInstance().showSingleButtonDialog(context, "提示", "请同意相关借款协议", null);
        } else if (!"已完成".equals(tvTrueName.getText().toString())) {
            ToastUtil.showToast(context, "请先进行实名认证!!");
        } else if (!"已完成".equals(tvAddCard.getText().toString())) {
            ToastUtil.showToast(context, "请添加银行卡信息!!");
        } else if (!"已完成".equals(tvBasicInformation.getText().toString())) {
            ToastUtil.showToast(context, "请完善基本资料!!");
        } else if (!"已完成".equals(tvContact.getText().toString())) {
            ToastUtil.showToast(context, "请添加联系人!!");
        } else if (!"已完成".equals(tvPhoneBusiness.getText().toString())) {
            ToastUtil.showToast(context, "请进行运行商认证!!");
        } else {
            // The analytics event is recorded before the request starts, so it counts attempts,
            // not successes.
            Commit.recordEvent(context, "DPLIUCHENG-tijiao");
            submitLoan();
        }
    }

    /**
     * 提交借款
     */
    private void submitLoan() {
        // A null or empty token is replaced by "0", so the key is always present in the request.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(app.getToken())) {
            params.put("securityId", app.getToken());
        } else {
            params.put("securityId", "0");
        }
        params.put("appId", app.loadLogin().getId());//用户id
        // The amount is cast to double before being put into the map; the term and term type also
        // come from the application object.
        params.put("money", (double)app.getAmount());//借款金额
        params.put("term", app.getTerm());//借款期限
        params.put("termType", app.getTermAndAmounts().getTermType());
        params.put("rate", rate);//利率
        // These ids come from the most recent `loadUserInfo`. Submission is gated on the labels
        // that the same load set, so they belong to the same response.
        params.put("realId", realNameId);
        params.put("baseId", baseId);
        params.put("contactId", contactId);
        params.put("retailersId", operatorId);
        params.put("productId", productId);
        // The loading view is shown before the worker starts. Each UI-thread branch below
        // dismisses it if it is still showing.
        final LoadingView loadingView=new LoadingView(context);
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking POST runs off the main thread; its result is converted to a string
                // and parsed into ApplyLoan.
                Object data = HttpBaseUtil.postData("https://api.loanservice.example/mobile/sbd/loan/submitLoan", params, context);
                final String result = data.toString();
                final ApplyLoan loan= GsonUtil.fromJson(result,ApplyLoan.class);
                // A response that does not parse leaves `loan` null and leads to the generic
                // unstable-network toast instead.
                if(loan!=null) {
                    // View and activity changes are marshalled back with `runOnUiThread` because
                    // this code runs on the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        if(loan!=null){
                            // On success the returned URL and title open in WebViewActivity. Then
                            // this screen and any live amount/term and product-detail instances
                            // are finished, so back navigation skips the whole application flow.
                            if (loan.getFlag()) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("url", loan.getUrl());
                                intent.putExtra("title", loan.getTitle());
                                startActivity(intent);
                                finish();
                                if(LoanMoneyAndTimeActivity.instance!=null){
                                    LoanMoneyAndTimeActivity.instance.finish();
                                }
                                if(ActivityProductDetail.currentInstance!=null){
                                    ActivityProductDetail.currentInstance.finish();
                                }
                            }
                            // The server message is toasted whether or not the flag was set, so a
                            // failure reason reaches the user here.
                            ToastUtil.showToast(context, loan.getMsg());
                            if(loadingView!=null&&loadingView.isShowing()){
                                loadingView.dismiss();
                            }
                        }
                        }
                    });

                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        ToastUtil.showToast(context, "网络不稳定，请稍后重试！");
                            if(loadingView!=null&&loadingView.isShowing()){
                                loadingView.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 协议说明
     */
    @OnClick(R.id.tv_loan_user_information_new_xieyi)
    public void onExplainClick() {
        // Records a view of the agreement before opening it in the in-app web view.
        Commit.recordEvent(context, "DPLIUCHENG-ckxieyi");
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "http://api.loanservice.example/h5/sbd/agreement.html");
        intent.putExtra("title", "借款服务协议");
        context.startActivity(intent);
    }

    /**
     * 返回
     */
    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
    }
    private PpdAgreementDialog agreementDialog;
    /**
     * Always closes the dialog first. Types 1 to 4 each pick a title and page for the web view,
     * and type 5 only closes the dialog.
     */
    private PpdAgreementDialog.AgreeClick agreeClickListener = new PpdAgreementDialog.AgreeClick() {
        @Override
        public void onAgree(int agreetype) {
            agreementDialog.dismiss();
            String title="";
            String url="";
            switch (agreetype){
                case 1:
                    title="服务协议";
                    url="http://h5.partnerhost.example:8180/h5/ppd/agreement1.html ";
                    break;
                case 2:
                    title="借款服务协议";
                    url="http://h5.partnerhost.example:8180/h5/ppd/agreement2.html ";
                    break;
                case 3:
                    title="借款人注册协议";
                    url="http://h5.partnerhost.example:8180/h5/ppd/agreement3.html ";
                    break;
                case 4:
                    title="信息使用授权书";
                    url="http://h5.partnerhost.example:8180/h5/ppd/agreement4.html ";
                    break;
            }
            if(5!=agreetype){
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        }
    };

    /**
     * 授权回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after every returning step, including cancelled ones, so the labels reflect the
        // server state rather than the result code.
        super.onActivityResult(requestCode, resultCode, data);
        loadUserInfo();
    }

    /**
     * 用户信息处理
     */
    private void loadUserInfo() {
        // The server lookup is keyed only by the logged-in user's id.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appId", app.loadLogin().getId());
        HttpUtil.httpGetWithParams(context, "http://api.loanservice.example/mobile/sdb/loan/getUserInfo.action", params, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object data) {
                // The parsed response replaces `userInfo` before its flag is checked, so a failed
                // response still overwrites the previous value.
                userInfo = GsonUtil.fromJson(data.toString(), UserInfoOutPut.class);
                if (userInfo.getFlag()) {
                    //分别对5项授权进行处理
                    if (userInfo.isState1()) {
                        tvTrueName.setText("已完成");
                    } else {
                        tvTrueName.setText("");
                    }
                    if (userInfo.isState2()) {
                        // Binding state 0 shows a failure text and 1 shows completed. Any other
                        // value leaves the label's previous text, which can keep an earlier "已完成".
                        switch (userInfo.getUserBank().getBindingState()) {
                            case 0:
                                tvAddCard.setText("验证失败");
                                break;
                            case 1:
                                tvAddCard.setText("已完成");
                                break;
                        }
                    } else {
                        tvAddCard.setText("");
                    }
                    if (userInfo.isState3()) {
                        tvBasicInformation.setText("已完成");
                    } else {
                        tvBasicInformation.setText("");
                    }
                    if (userInfo.isState4()) {
                        tvContact.setText("已完成");
                    } else {
                        tvContact.setText("");
                    }
                    if (userInfo.isState5()) {
                        tvPhoneBusiness.setText("已完成");
                    } else {
                        tvPhoneBusiness.setText("");
                    }
                    // Passes the server's `canChange` flag to the application object.
                    app.setReady(userInfo.isCanChange());   //可以做配置修改
                    //所有的信息均在此处保存和处理
                    realName = userInfo.getRealName();
                    userBank = userInfo.getUserBank();
                    userContact = userInfo.getContact();
                    userBase = userInfo.getUserBase();
                    operator = userInfo.getOperator();

                    if (realName != null) realNameId = realName.getId();
                    if (userContact != null) contactId = userContact.getId();
                    if (userBase != null) baseId = userBase.getId();
                    // The operator id sent on submit comes from `getReportId`, not from an id
                    // getter like the other three.
                    if (operator != null) operatorId = operator.getReportId();
                } else {
                    // When the flag is false, the labels and cached records keep whatever the
                    // previous load set.
                    ToastUtil.showToast(context, userInfo.getMsg());
                }
            }
        });
    }
}
