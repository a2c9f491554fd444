/*
 * Shows one loan product's terms and decides what its submit button does. On start, a logged-in
 * user goes first through the refresh check and the social-security brief, and then to the quota
 * request. A user who is not logged in goes straight to the quota request. The quota response sets
 * canApply, webUrl and productDetailBean, and the click listeners read these fields later. A
 * broadcast receiver reruns the chain after a login, and a JS bridge handler resizes the rules web
 * view to the page's content height.
 */
package com.lanmevel.ssd.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.Dialog.AlertDialogUtil;
import com.lanmevel.ssd.Interface.LoginSuccessInterface;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Model.Login;
import com.lanmevel.ssd.Model.Output.IsRefreshOutput;
import com.lanmevel.ssd.Model.Output.ProductDetailOutput;
import com.lanmevel.ssd.Model.Output.SBinfoOutput;
import com.lanmevel.ssd.Model.Output.SwitchSBOutput;
import com.lanmevel.ssd.Model.ProductDetailBean;
import com.lanmevel.ssd.Model.SheBaoBrief;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.Receiver.LoginReceiver;
import com.lanmevel.ssd.Receiver.LoginReceiverInterface;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.WebViewActivity;
import com.lanmevel.ssd.information.LoanMoneyAndTimeActivity;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.utils.UnitUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each async callback in the chain starts the next request only on success. A failure shows the
 * server message as a toast and ends the chain.
 */
public class ActivityProductDetail extends BaseActivity {

    /**
     * Set in initData and cleared in onDestroy only while it still points to this instance.
     * Destroying an older instance therefore never clears a newer one.
     */
    public static ActivityProductDetail currentInstance = null;

    private Context context;
    private xnApplication app;

    private String productId;

    private String productName;
    /**
     * Starts empty and is replaced by the city_code from getRefreshInfo. An empty value sends the
     * flow straight to the quota request and skips the brief.
     */
    private String cityCode = "";
    /**
     * Both stay null until a brief loads successfully. The quota rendering only touches the city
     * label when sbCityName is non-null.
     */
    private String sbCityName;
    private String sbName;
    /**
     * A non-empty value from the quota response switches the submit button into a view-progress
     * mode that opens this URL.
     */
    private String webUrl;
    /**
     * Only consulted by the submit listener when webUrl is empty.
     */
    private boolean canApply;

    /**
     * Null until the first successful quota response. It is then passed whole to
     * LoanMoneyAndTimeActivity.
     */
    private ProductDetailBean productDetailBean;

    /**
     * These fields are assigned directly by the generated injector, so they must not be private.
     */
    @InjectView(R.id.web_rules)
    BridgeWebView webViewRules;
    @InjectView(R.id.back)
    ImageView imgBack;
    @InjectView(R.id.center)
    TextView tvTitle;
    @InjectView(R.id.tv_amount_min)
    TextView tvMinAmount;
    @InjectView(R.id.tv_amount_max)
    TextView tvMaxAmount;
    @InjectView(R.id.tv_amount_min_unit)
    TextView tvMinUnit;
    @InjectView(R.id.tv_tv_amount_max_unit)
    TextView tvMaxUnit;
    @InjectView(R.id.tv_rate_value)
    TextView tvRateValue;
    @InjectView(R.id.tv_rate_type)
    TextView tvRateType;
    @InjectView(R.id.tv_term)
    TextView tvTerm;
    @InjectView(R.id.tv_term_type)
    TextView tvTermType;
    @InjectView(R.id.tv_left_rate)
    TextView tvLeftRate;
    @InjectView(R.id.tv_min_payment)
    TextView tvMinPayment;
    @InjectView(R.id.tv_sb_name)
    TextView tvSbName;
    @InjectView(R.id.tv_sb_city)
    TextView tvSbCity;
    @InjectView(R.id.tv_switch_sb)
    TextView tvSwitch;
    @InjectView(R.id.tv_submit)
    TextView tvSubmit;
    @InjectView(R.id.rl_question)
    RelativeLayout rlQuestion;
    @InjectView(R.id.ll_can_apply)
    LinearLayout llCanApply;
    @InjectView(R.id.tv_not_can_apply)
    TextView tvNotCanApply;
    @InjectView(R.id.rl_has_name_city)
    RelativeLayout rlHasNameCity;
    @InjectView(R.id.tv_add_shebao)
    TextView tvAddSheBao;

    /**
     * Kept so that onDestroy can unregister the same instance that registerLoginReceiver
     * registered.
     */
    private LoginReceiver loginReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    /**
     * Listeners and the title are set before any request starts, so every click handler exists
     * before data arrives. The JS handler is registered after the requests are started, but before
     * any callback can run on the main thread.
     */
    @Override
    protected void initData() {

        app = (xnApplication) getApplication();

        currentInstance = this;
        context = this;

        // The extra keys are spelled exactly as senders use them, including "producename".
        productId = getIntent().getStringExtra("productid");
        productName = getIntent().getStringExtra("producename");
        initListeners();
        initTitle();

        // Logged-in users may have a social-security account, so the refresh check runs first.
        // Anyone else gets the quota without one.
        if (app.isLoggedIn()) {
            checkRefresh("");
        } else {
            loadProductQuota();
        }

        // Registered on every start and balanced by the unregister in onDestroy.
        registerLoginReceiver();

        // Resizes the rules web view to the content height reported by the page
        webViewRules.registerHandler("getContentHeight", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("getContentHeight", "handler = goWeb, data from web = " + data);
                try {
                    // The page reports its height as a JSON string field. The value is parsed as
                    // an integer, converted from dp to pixels through UnitUtil, and then applied
                    // with the full screen width as the width.
                    float height = Integer.parseInt(new JSONObject(data).getString("contentHeight"));
                    float pxHeight = UnitUtil.dpToPx(context, height);
                    webViewRules.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) pxHeight));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Each listener reads fields such as webUrl and canApply when it is clicked, not when it is
     * registered. So a click always uses the latest quota response.
     */
    private void initListeners() {

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "常见问题");
                intent.putExtra("url", "http://help.example:8380/h5/sbd/commonProblem.html");
                startActivity(intent);

                Commit.recordEvent(context, "CPXIANGQING-ckcjwenti");
            }
        });

        // Fetches every account of the logged-in user. On success it passes the list, and the
        // current token as the selected accountid, to SwitchSheBaoActivity.
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("uid", app.loadLogin().getId());
                map.put("appid", app.getAppKey());
                map.put("secret", app.getSignature());
                HttpUtil.httpGetWithParams(context, "https://insurance-api.example/mobile/shebaocity/getAllAccountInfo", map, true, new UpdateDataInterface() {

                    @Override
                    public void onDataUpdated(Object data) {
                        SwitchSBOutput output = new Gson().fromJson(data.toString(), SwitchSBOutput.class);
                        if (output.getFlag()) {
                            Commit.recordEvent(context, "CPXIANGQING-qiehuanzh");
                            Intent intent = new Intent(context, SwitchSheBaoActivity.class);
                            intent.putExtra("alllist", (Serializable) output.getDataRows());
                            intent.putExtra("accountid", app.getToken());
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(context, output.getMsg());
                        }
                    }
                });
            }
        });

        // Without a login, a successful dialog login saves the user and sends the
        // "com.credit.message" broadcast with an empty accountid. The receiver registered below
        // catches it, sets the token to empty and reruns checkRefresh. With a login, the web login
        // page opens with request code 1.
        tvAddSheBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!app.isLoggedIn()) {

                    AlertDialogUtil.getInstance().showLoginDialog(context, new LoginSuccessInterface() {

                        @Override
                        public void onLoginSuccess(Login login) {

                            app.saveLogin(login);

                            Intent intent = new Intent();
                            intent.setAction("com.credit.message");
                            intent.putExtra("accountid", "");
                            context.sendBroadcast(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    String uid = app.loadLogin().getId() + "";
                    String url = "https://insurance-api.example/h5/sbd/login_app.html?uid=" + uid + "&appid=" + app.getAppKey() + "&secret=" + app.getSignature();
                    intent.putExtra("title", "登录");
                    intent.putExtra("url", url);
                    startActivityForResult(intent, 1);
                    Commit.recordEvent(context, "CPXIANGQING-zhongjian-tianjiazh");
                }
            }
        });

        // The button has three modes. A progress URL opens a web view, an applicable product opens
        // the amount and term screen, and otherwise the click does nothing.
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(webUrl)) {
                    if (canApply) {

                        Commit.recordEvent(context, "CPXIANGQING-shenqing");

                        Intent intent = new Intent(context, LoanMoneyAndTimeActivity.class);
                        intent.putExtra("productid", productId);
                        intent.putExtra("productDetailBean", productDetailBean);
                        // The rate is read from the displayed text, so it matches what the last
                        // quota response rendered.
                        intent.putExtra("rate", tvRateValue.getText().toString());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", webUrl);
                    intent.putExtra("title", productName);
                    startActivity(intent);

                    Commit.recordEvent(context, "CPXIANGQING-chakanjindu");
                }
            }
        });
    }

    /**
     * Each matching broadcast replaces the token with the broadcast's accountid and restarts the
     * whole load chain, so the screen re-renders for the new account.
     */
    private void registerLoginReceiver() {
        loginReceiver = new LoginReceiver(new LoginReceiverInterface() {

            @Override
            public void onReceive(Object data) {
                Intent intent = (Intent) data;
                String accountId = intent.getStringExtra("accountid");
                app.setToken(accountId);
                checkRefresh("");
            }
        });
        IntentFilter intentFilter = new IntentFilter("com.credit.message");
        registerReceiver(loginReceiver, intentFilter);
    }

    private void initTitle() {
        tvTitle.setText(productName);
    }

    /**
     * imageCode is passed through unchanged to loadSheBaoBrief. Every call in this class passes
     * "", so no image code is sent from here.
     */
    private void checkRefresh(final String imageCode) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", app.loadLogin().getId());
        params.put("appid", app.getAppKey());
        params.put("secret", app.getSignature());

        HttpUtil.httpGetWithParams(context, "https://insurance-api.example/mobile/shebaocity/getRefreshInfo", params, false, new UpdateDataInterface() {

            @Override
            public void onDataUpdated(Object data) {

                IsRefreshOutput output = new Gson().fromJson(data.toString(), IsRefreshOutput.class);
                // Only a successful response with a non-empty city code leads to the brief
                // request. A successful response without a city goes straight to the quota.
                if (output.getFlag()) {
                    cityCode = output.getCity_code();
                    if (!TextUtils.isEmpty(cityCode)) {
                        loadSheBaoBrief(output.getIsRefresh(), imageCode, "");
                    } else {
                        loadProductQuota();
                    }
                } else {
                    ToastUtil.showToast(context, output.getMsg());
                }
            }
        });
    }

    /**
     * The optional parameters are added only when they are non-empty. checkRefresh always passes
     * an empty session_token, so that key is never sent on this path. isRefresh is forwarded as
     * the refresh check returned it.
     */
    private void loadSheBaoBrief(String isRefresh, String imageCode, String session_token) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", app.loadLogin().getId());
        params.put("appid", app.getAppKey());
        params.put("secret", app.getSignature());
        params.put("city_code", cityCode);
        if (!TextUtils.isEmpty(app.getToken())) {
            params.put("accountId", app.getToken());// 社保账号id
        }
        if (!TextUtils.isEmpty(imageCode)) {

            params.put("imagecode", imageCode);
        }
        if (!TextUtils.isEmpty(session_token)) {

            params.put("session_token", session_token);
        }
        params.put("isRefresh", isRefresh);

        HttpUtil.httpGetWithParams(context, "https://insurance-api.example/mobile/shebaocity/getSheBaoBrief", params, true,
                new UpdateDataInterface() {

                    @Override
                    public void onDataUpdated(Object data) {

                        SBinfoOutput sBinfoOutput = new Gson().fromJson(data.toString(), SBinfoOutput.class);
                        if (sBinfoOutput.getFlag()) {

                            // The account id from the brief becomes the app token.
                            // loadProductQuota then sends it as securityId and shows the name and
                            // city row.
                            app.setToken(sBinfoOutput.getAccountId());
                            SheBaoBrief brief = new Gson().fromJson(sBinfoOutput.getBrief(), SheBaoBrief.class);
                            sbCityName = brief.getCityName();
                            sbName = brief.getName();
                            loadProductQuota();
                        } else {
                            ToastUtil.showToast(context, sBinfoOutput.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds the quota request with fallbacks. With no token, securityId is "0", and with no
     * located city, cityName is the literal "定位".
     */
    private void loadProductQuota() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", app.loadLogin().getId());
        if (!TextUtils.isEmpty(app.getToken())) {
            params.put("securityId", app.getToken());
        } else {
            params.put("securityId", "0");
        }
        params.put("productId", productId);
        if (!TextUtils.isEmpty(app.getLocatedCity())) {
            params.put("cityName", app.getLocatedCity());
        } else {
            params.put("cityName", "定位");
        }

        HttpUtil.httpGetWithParams(context,
                "http://loan-api.example/mobile/sdb/loan/getQuota.action", params, true, new UpdateDataInterface() {
                    @Override
                    public void onDataUpdated(Object data) {

                        ProductDetailOutput output = GsonUtil.fromJson(data.toString(), ProductDetailOutput.class);
                        if (output.getFlag()) {

                            // Both fields are stored before any rendering, so the submit listener
                            // sees the same state that the UI shows.
                            canApply = output.isCanApply();
                            webUrl = output.getUrl();
                            // With no URL, the screen shows either the amount range with an apply
                            // button or the refusal reason with the detail text in a smaller gray
                            // button. With a URL, only the button changes, to a blue view-progress
                            // button.
                            if (TextUtils.isEmpty(webUrl)) {
                                if (output.isCanApply()) {

                                    llCanApply.setVisibility(View.VISIBLE);
                                    tvNotCanApply.setVisibility(View.GONE);
                                    tvMinAmount.setText(output.getLoan().getAmountMin());
                                    tvMaxAmount.setText(output.getLoan().getAmountMax());
                                    tvMinUnit.setText(output.getLoan().getAmountUnit());
                                    tvMaxUnit.setText(output.getLoan().getAmountUnit());

                                    tvSubmit.setBackgroundResource(R.color.main_blue);
                                    tvSubmit.setText("立即申请");
                                    tvSubmit.setTextSize(14);
                                } else {
                                    tvNotCanApply.setVisibility(View.VISIBLE);
                                    llCanApply.setVisibility(View.GONE);
                                    tvNotCanApply.setText(output.getRefuseReason());
                                    tvSubmit.setBackgroundResource(R.color.home_cut_off);
                                    tvSubmit.setText(output.getReasonDetail());
                                    tvSubmit.setTextSize(11);
                                }
                            } else {
                                tvSubmit.setBackgroundResource(R.color.main_blue);
                                tvSubmit.setText("查看进度");
                                tvSubmit.setTextSize(14);
                            }
                            // These fields are set in every successful case. They assume getLoan()
                            // is present in the response even when the product cannot be applied
                            // for.
                            productDetailBean = output.getLoan();
                            tvRateValue.setText(output.getLoan().getRateValue());
                            tvRateType.setText(output.getLoan().getRateType());
                            tvTerm.setText(output.getLoan().getTermValue());
                            tvTermType.setText(output.getLoan().getTermType());
                            tvLeftRate.setText(output.getLoan().getDataLeft());
                            tvMinPayment.setText(output.getLoan().getDataRight());
                            // The name and city row depends only on whether a token is set, not on
                            // whether the brief loaded. So sbName may be shown as null text when a
                            // token exists but no brief was fetched.
                            if (!TextUtils.isEmpty(app.getToken())) {
                                rlHasNameCity.setVisibility(View.VISIBLE);
                                tvAddSheBao.setVisibility(View.GONE);
                                tvSbName.setText(sbName);
                                // No city when the brief was not loaded. The label is built anew on
                                // each load, so the suffixes are added once.
                                if (sbCityName != null) {
                                    String cityLabel = sbCityName;
                                    // For example, a city name without "市" gets it appended and
                                    // then "社保" added, while a name that already contains "市" gets
                                    // only "社保".
                                    if (!cityLabel.contains("市")) {
                                        cityLabel = cityLabel + "市";
                                    }
                                    tvSbCity.setText(cityLabel + "社保");
                                }
                            } else {
                                rlHasNameCity.setVisibility(View.GONE);
                                tvAddSheBao.setVisibility(View.VISIBLE);
                            }

                            // The rules page is reloaded after each successful quota. The page
                            // then reports its height back through the getContentHeight handler
                            // registered in initData.
                            webViewRules.loadUrl("http://loan-api.example/h5/sbd/productDetail.html");
                        } else {
                            ToastUtil.showToast(context, output.getMsg());
                        }
                    }
                });
    }

    /**
     * Unregisters the receiver that initData registered, so broadcasts no longer reach a destroyed
     * screen. It also releases the static instance reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        if (currentInstance == this) {
            currentInstance = null;
        }
    }
}
