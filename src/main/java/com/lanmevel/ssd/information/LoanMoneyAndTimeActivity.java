/*
 * Lets the user pick one of two loan amounts and one of two terms for a product, shows the
 * resulting interest, service charge and total, and then opens the information screen. initData
 * reads the product id, rate and product detail from the launching intent, then requests the
 * amounts and terms from the server. The response fills the option views and stores the lists and
 * the default picks in the application object. Each option click sets a shared index, highlights
 * the clicked view, stores the value in the application object and reruns updatePayment.
 */
package com.lanmevel.ssd.information;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Model.Output.TermAndAmountsOutPut;
import com.lanmevel.ssd.Model.ProductDetailBean;
import com.lanmevel.ssd.Model.TermAndAmounts;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

public class LoanMoneyAndTimeActivity extends BaseActivity {
    private Context context;
    /**
     * Holds the latest created instance; set in initData and cleared when that instance is
     * destroyed.
     */
    public static  LoanMoneyAndTimeActivity instance;
    /*借款金额*/
    private TextView tvLoanMoneyMin, tvLoanMoneyMax;
    /**
     * Starts as the layout text of the min view. It is replaced only when an amount view is
     * clicked, and the next button checks it only for emptiness.
     */
    private String selectedAmount;
    /* 借款时间，贷款期限*/
    private TextView tvLoanTimeMin, tvLoanTimeMax;
    private String selectedTerm;
    private TextView tvNext, tvCenterTitle;

    /**
     * rate arrives as a string extra and is parsed in updatePayment, so a missing or non-numeric
     * value makes that parse throw.
     */
    private String rate, productId;
    private ProductDetailBean productDetail;
    private double serviceCharge;
    /**
     * Positions into the amount and term lists that updatePayment reads. The option clicks set
     * each to 0 or 1, and the server response leaves them unchanged.
     */
    private int amountIndex = 0, termIndex = 0;

    @InjectView(R.id.tv_loan_time_rate_pay)
    TextView tvRatePay;
    @InjectView(R.id.tv_loan_time_service_pay)
    TextView tvServicePay;
    @InjectView(R.id.tv_loan_time_all_pay)
    TextView tvAllPay;
    /**
     * Null until a successful response. Every option click checks it before touching the lists.
     */
    private TermAndAmounts termAndAmounts;
    private xnApplication app;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_money_time;
    }

    @Override
    protected void initData() {
        instance = this;
        context = this;
        // The cast requires the application class to be xnApplication.
        app = (xnApplication) getApplicationContext();
        productId = getIntent().getStringExtra("productid");
        rate = getIntent().getStringExtra("rate");
        productDetail = (ProductDetailBean) getIntent().getSerializableExtra("productDetailBean");
        // The views must be found before initDefaults reads their text and before listeners are
        // attached. The request inside initDefaults also needs context and productId, which are
        // set above.
        findViews();
        initDefaults();
        setListeners();
    }

    private void findViews() {
        tvLoanMoneyMin = (TextView) findViewById(R.id.tv_loan_money_min);
        tvLoanMoneyMax = (TextView) findViewById(R.id.tv_loan_money_max);
        tvLoanTimeMin = (TextView) findViewById(R.id.tv_loan_time_min);
        tvLoanTimeMax = (TextView) findViewById(R.id.tv_loan_time_max);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvCenterTitle = (TextView) findViewById(R.id.center);
    }

    private void initDefaults() {
        tvCenterTitle.setText("选择金额");
        // These read whatever text the layout gives the min views, because the server values
        // arrive later in the callback.
        selectedAmount = tvLoanMoneyMin.getText().toString();
        selectedTerm = tvLoanTimeMin.getText().toString();
        requestTermAndAmounts();
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
    }

    /**
     * This needs termAndAmounts, which is set only after a successful response; until then the
     * option clicks return at once. The amount value at the given index goes to the application
     * through setAmount.
     */
    private void selectAmount(TextView textView, int termAndAmountIndex) {
        // Both amount views are reset to the unselected look first, so only the clicked view ends
        // up highlighted.
        tvLoanMoneyMax.setBackgroundResource(R.drawable.option_loan_choose_kuang);
        tvLoanMoneyMin.setBackgroundResource(R.drawable.option_loan_choose_kuang);
        tvLoanMoneyMax.setTextColor(getResources().getColor(R.color.text_black));
        tvLoanMoneyMin.setTextColor(getResources().getColor(R.color.text_black));
        textView.setBackgroundResource(R.drawable.option_loan_search_choose_selected);
        textView.setTextColor(getResources().getColor(R.color.main_blue));
        selectedAmount = textView.getText().toString();
        app.setAmount(termAndAmounts.getAmounts().get(termAndAmountIndex).getValue());
    }

    /**
     * This needs termAndAmounts too. The term value at the given index goes to the application
     * through setTerm.
     */
    private void selectTerm(TextView textView, int termAndAmountIndex) {
        tvLoanTimeMax.setBackgroundResource(R.drawable.option_loan_choose_kuang);
        tvLoanTimeMin.setBackgroundResource(R.drawable.option_loan_choose_kuang);
        tvLoanTimeMax.setTextColor(getResources().getColor(R.color.text_black));
        tvLoanTimeMin.setTextColor(getResources().getColor(R.color.text_black));
        textView.setBackgroundResource(R.drawable.option_loan_search_choose_selected);
        textView.setTextColor(getResources().getColor(R.color.main_blue));
        selectedTerm = textView.getText().toString();
        app.setTerm(termAndAmounts.getTerms().get(termAndAmountIndex).getValue());
    }

    private void requestTermAndAmounts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        String url = "http://api.loanapp.example/mobile/product/termAndAmountList";
        HttpUtil.httpGetWithParams(context, url, params, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object jsonObject) {
                TermAndAmountsOutPut termAndAmountsOutPut = GsonUtil.fromJson(jsonObject.toString(), TermAndAmountsOutPut.class);
                // On failure, the server message is shown as a toast and termAndAmounts stays
                // null, so the option clicks keep returning at once.
                if (termAndAmountsOutPut.getFlag()) {
                    termAndAmounts = termAndAmountsOutPut.getData();
                    app.setTermAndAmounts(termAndAmounts);
                    // Index 0 fills the min views and index 1 fills the max views. Each list needs
                    // at least two entries, or get(1) throws.
                    tvLoanTimeMin.setText("" + termAndAmounts.getTerms().get(0).getValue());
                    tvLoanTimeMax.setText("" + termAndAmounts.getTerms().get(1).getValue());
                    tvLoanMoneyMin.setText("" + termAndAmounts.getAmounts().get(0).getValue());
                    tvLoanMoneyMax.setText("" + termAndAmounts.getAmounts().get(1).getValue());
                    // Both application picks get index 0. This matches the zero indexes that
                    // updatePayment still holds on the first response, because clicks are ignored
                    // until now.
                    app.setAmount(termAndAmounts.getAmounts().get(0).getValue());
                    app.setTerm(termAndAmounts.getTerms().get(0).getValue());
                    updatePayment();
                } else {
                    ToastUtil.showToast(context, termAndAmountsOutPut.getMsg());
                }
            }
        });
    }

    private void updatePayment() {
        // Charge type 1 multiplies the charge value by the chosen amount; any other type uses the
        // value as a fixed fee. Example: amount 1000, type 1, value 0.02 gives a service charge of
        // 20.
        if (productDetail.getCharge().getType() == 1) {
            serviceCharge = termAndAmounts.getAmounts().get(amountIndex).getValue() * productDetail.getCharge().getValue();
        } else {
            serviceCharge = productDetail.getCharge().getValue();
        }

        double amount = termAndAmounts.getAmounts().get(amountIndex).getValue();
        // Interest is amount times rate times term, divided by 100. For example, 1000 with rate
        // "0.05" and term 7 gives 50 * 7 / 100 = 3.5, and a total of 3.5 + 1000 + 20 = 1023.5.
        double rateAll = amount * Double.parseDouble(rate);
        double interest = rateAll * termAndAmounts.getTerms().get(termIndex).getValue() / 100;
        double allCost = interest + termAndAmounts.getAmounts().get(amountIndex).getValue() + serviceCharge;
        // Interest and total are rounded half up to two places, giving 3.50 and 1023.50. The
        // service charge prints as the raw double with 元 appended, for example 20.0元.
        tvRatePay.setText(new BigDecimal(interest).setScale(2, RoundingMode.HALF_UP) + "");
        tvServicePay.setText(serviceCharge + "元");
        tvAllPay.setText(new BigDecimal(allCost).setScale(2, RoundingMode.HALF_UP) + "");
    }

    private void setListeners() {
        // Each option listener sets its index before selecting and recomputing, because
        // updatePayment reads amountIndex and termIndex.
        tvLoanMoneyMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termAndAmounts == null) {
                    return;
                }
                amountIndex = 0;
                selectAmount(tvLoanMoneyMin, 0);
                updatePayment();
            }
        });
        tvLoanMoneyMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termAndAmounts == null) {
                    return;
                }
                amountIndex = 1;
                selectAmount(tvLoanMoneyMax, 1);
                updatePayment();
            }
        });
        tvLoanTimeMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termAndAmounts == null) {
                    return;
                }
                termIndex = 1;
                selectTerm(tvLoanTimeMax, 1);
                updatePayment();
            }
        });
        tvLoanTimeMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termAndAmounts == null) {
                    return;
                }
                termIndex = 0;
                selectTerm(tvLoanTimeMin, 0);
                updatePayment();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these strings are checked, not whether the server lists arrived. The next
                // screen receives the rate and product id; the numeric picks were stored in the
                // application object by the response and the clicks.
                if (TextUtils.isEmpty(selectedAmount)) {
                    ToastUtil.showToast(context, "请选择借款金额!");
                } else if (TextUtils.isEmpty(selectedTerm)) {
                    ToastUtil.showToast(context, "请选择还款期限!");
                } else {
                    Commit.recordEvent(context,"DPLIUCHENG-xiayibu");
                    Intent intent = new Intent(context, LoanInformationActivity.class);
                    intent.putExtra("isShowNext", true);
                    intent.putExtra("rate", rate);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static is cleared only while it still points at this instance, so a newer activity's
        // reference survives when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }
}
