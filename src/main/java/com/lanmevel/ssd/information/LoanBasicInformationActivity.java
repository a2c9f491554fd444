/*
 * A form for viewing and submitting a borrower's basic profile. initData reads a UserBase and the
 * isShowNext flag from the launching intent, finds the views and fills them from UserBase. If the
 * app is not ready, it disables every child of the form container. Marriage and education are
 * chosen in one shared wheel dialog that sets both a label and a numeric code. The resident
 * address comes back from LoanUserAddress through onActivityResult. nextClick checks the fields in
 * a fixed order and shows the first failure as a toast. It then calls submitBasicInfo, which posts
 * the form on a background thread and, on success, returns result code 3 with the saved id.
 */
package com.lanmevel.ssd.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.Dialog.AlertDialogDoubleInterface;
import com.lanmevel.ssd.Dialog.AlertDialogUtil;
import com.lanmevel.ssd.LoadingView;
import com.lanmevel.ssd.Model.Output.BaseTowOutput;
import com.lanmevel.ssd.Model.UserBase;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.View.WheelView;
import com.lanmevel.ssd.utils.HttpBaseUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class LoanBasicInformationActivity extends BaseActivity {

	/**
	 * Set to this in initData. Used for toasts, dialogs, intents, inflation and the network call.
	 */
	private Context context;

    /**
     * Bound by the view injector. Its children are disabled when the app reports it is not ready.
     */
    @InjectView(R.id.rl_basic_info)
    RelativeLayout rlBasicInfo;

	private xnApplication app;
    private EditText qqEdit;
    private EditText phoneEdit;
    private EditText addressDetailEdit;
    private EditText workPhoneEdit;
    private EditText workPhoneOtherEdit;
    private EditText workAreaCodeEdit;
    private EditText companyNameEdit;

    private TextView cultureView;
    private TextView addressView;
    private TextView marriageView;
    private TextView titleView;
    private UserBase userBase;

    /**
     * One list serves both pickers. It is cleared and refilled before each dialog opens, and the
     * dialog's positive callback reads items by index from it.
     */
    private ArrayList<String> options = new ArrayList<String>();
    private WheelView wheelView;
    /**
     * Inflated once with no parent in findViews, then reused as the body of every option dialog.
     */
    private View wheelLayout;
    /**
     * -1 means the wheel has not been scrolled since the dialog opened. Otherwise it holds the
     * index of the scrolled-to item.
     */
    private int selectedIndex = -1;
    /**
     * Marriage code sent as "marriage": 1, 2 or 4, as in marriageToText. It stays 0 if there is no
     * UserBase and nothing is picked.
     */
    private int marriageStatus;
    /**
     * Education code from 1 to 6, as in educationToText. It is sent as "education".
     */
    private int educationLevel;
    /**
     * Taken from UserBase or from the address picker result. It stays null when neither has
     * supplied it.
     */
    private String addressId;

    /**
     * Chooses which analytics event nextClick records. It defaults to false when the extra is
     * absent.
     */
    private boolean showNext;// 是否显示"下一步"
    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_basic_information;
    }

    @Override
    protected void initData() {
        context = this;
        app = (xnApplication) getApplicationContext();
        // May be null. In that case fillBasicInfo only sets the title and the codes keep their
        // defaults.
        userBase = (UserBase) getIntent().getSerializableExtra("userBase");
        showNext = getIntent().getBooleanExtra("isShowNext", false);
        // findViews must run before fillBasicInfo, which writes into the found views.
        findViews();
        fillBasicInfo();
        if (!app.isReady()) {
            Commit.disableChildren(rlBasicInfo);
        }
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.center);
        phoneEdit = (EditText) findViewById(R.id.et_loan_basic_phone);
        qqEdit = (EditText) findViewById(R.id.et_loan_basic_qq);
        addressDetailEdit = (EditText) findViewById(R.id.et_loan_basic_address_details);
        workAreaCodeEdit = (EditText) findViewById(R.id.et_loan_basic_work_phone_area_code);
        workPhoneEdit = (EditText) findViewById(R.id.et_loan_basic_work_phone_num);
        workPhoneOtherEdit = (EditText) findViewById(R.id.et_loan_basic_work_phone_other);
        companyNameEdit = (EditText) findViewById(R.id.et_loan_basic_work_name);

        cultureView = (TextView) findViewById(R.id.tv_loan_basic_culture);
        addressView = (TextView) findViewById(R.id.tv_loan_basic_address);
        marriageView = (TextView) findViewById(R.id.tv_loan_basic_marriage);

        // Inflated with a null parent because it is later handed to the dialog as its content
        // view.
        wheelLayout = LayoutInflater.from(context).inflate(R.layout.wheel_basic, null);
        wheelView = (WheelView) wheelLayout.findViewById(R.id.basic_wheel);
    }

    /**
     * 填充基本信息
     */
    private void fillBasicInfo() {
        titleView.setText("基本资料");
        if (userBase != null) {
            phoneEdit.setText(userBase.getPhone());

            qqEdit.setText(userBase.getQq());
            companyNameEdit.setText(userBase.getCompany());

            // An unknown stored code gives an empty label, so nextClick will ask for the choice
            // again.
            marriageView.setText(marriageToText(userBase.getMarriage()));
            cultureView.setText(educationToText(userBase.getEducation()));
            // 设置常住地址及单位电话
            addressId = String.valueOf(userBase.getAddressId());
            marriageStatus = userBase.getMarriage();
            educationLevel = userBase.getEducation();
            String[] addressParts;
            String[] workPhoneParts;
            // The address is stored as "-"-joined segments with the detail last. For "A-B-C-D-E",
            // the detail is "E" and the picker part is "A-B-C-D": the text before the detail and
            // its "-". An empty address gives an empty detail and picker part.
            addressParts = userBase.getAddress().split("-");
            // Expects "area-number" or "area-number-extension"; with no "-" only the area code is
            // filled.
            workPhoneParts = userBase.getWorkTelephone().split("-");
            String detailAddress = addressParts[addressParts.length - 1]; // 详细地址
            String fullAddress = userBase.getAddress();
            // Math.max keeps the end index from going negative when the address has no "-". For
            // "abc", the detail is "abc" and 3-3-1 gives -1, so the picker part becomes "".
            String address = fullAddress.substring(0, Math.max(0, fullAddress.length() - detailAddress.length() - 1)); // 省-市-区-街道
            addressDetailEdit.setText(detailAddress);
            addressView.setText(address);

            // For "010-1234", the area code is "010", the number is "1234" and the extension stays
            // empty.
            workAreaCodeEdit.setText(workPhoneParts[0]);
            if (workPhoneParts.length > 1) {
                workPhoneEdit.setText(workPhoneParts[1]);
            }
            // Only exactly three parts fill the extension field. Four or more parts leave it
            // empty.
            if (workPhoneParts.length == 3) {
                workPhoneOtherEdit.setText(workPhoneParts[2]);
            }
        }

        if (TextUtils.isEmpty(addressDetailEdit.getText().toString())){
            // With an empty detail, the field takes no keyboard input. onActivityResult switches
            // it back to TYPE_CLASS_TEXT once an address is picked.
            addressDetailEdit.setInputType(InputType.TYPE_NULL);
        }

    }

    @OnClick(R.id.back)
    public void backClick() {
        finish();
    }

    @OnClick(R.id.rl_basic_address_city)
    public void cityClick() {
        Intent intent;
        intent = new Intent(context, LoanUserAddress.class);
        intent.putExtra("title", "常住地址");
        // Request code 1. onActivityResult does not check it and handles any result that carries
        // data.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.rl_basic_marriage)
    public void marriageClick() {
        options.clear();
        options.add("未婚");
        options.add("已婚");
        options.add("离婚");
        // Labels are added in display order. The dialog maps the chosen label back to a code by
        // its text, not by its position.
        showOptionDialog(options, marriageView);
    }

    @OnClick(R.id.rl_basic_culture)
    public void cultureClick() {
        options.clear();
        options.add("初中及以下");
        options.add("中专");
        options.add("高中");
        options.add("大专");
        options.add("本科");
        options.add("研究生及以上");
        showOptionDialog(options, cultureView);
    }

    @OnClick(R.id.tv_basic_sub)
    public void nextClick() {
        // The phone number must be exactly 11 characters. Its content is not checked further.
        if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().length() != 11) {
            ToastUtil.showToast(context, "请输入正确的手机号!");
        } else if (TextUtils.isEmpty(qqEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入正确的QQ!");
        } else if (TextUtils.isEmpty(cultureView.getText().toString())) {
            ToastUtil.showToast(context, "请选择文化程度!");
        } else if (TextUtils.isEmpty(addressView.getText().toString())) {
            ToastUtil.showToast(context, "请选择常住城市信息!");
        } else if (TextUtils.isEmpty(addressDetailEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入详细地址!");
        } else if (TextUtils.isEmpty(marriageView.getText().toString())) {
            ToastUtil.showToast(context, "请选择婚姻状况!");
        } else if (TextUtils.isEmpty(companyNameEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入单位名称!");
        } else if (TextUtils.isEmpty(workAreaCodeEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入单位电话区号!");
        } else if (TextUtils.isEmpty(workPhoneEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入单位电话!");
        } else {
            // showNext selects between two event names before the submission.
            String event = "DPLIUCHENG-jibenzltj";
            if (!showNext) {
                event = "GRZX-ckziliao-jibenzltj";
            }
            Commit.recordEvent(context, event);
            submitBasicInfo();
        }
    }

    /**
     * 展示学历、婚姻状况对话框
     */
    private void showOptionDialog(final ArrayList<String> items, final TextView view) {
        // The wheel, and with it the selection flag, restarts at the first item each time the
        // dialog opens.
        wheelView.setWheelItemList(items);
        wheelView.setCurrentItem(0);
        selectedIndex = -1;
        wheelView.setOnSelectListener(new WheelView.SelectListener() {
            @Override
            public void onSelect(int i, String s) {
                // Called as the wheel scrolls. It records the index that the positive button will
                // use.
                selectedIndex = i;
            }
        });
        AlertDialogUtil.getInstance().showWheelDialog(context, wheelLayout, "确定", "取消",
                new AlertDialogDoubleInterface() {
                    @Override
                    public void onPositive(Object o) {
                        // onSelect fires only on scroll, so confirming without scrolling applies
                        // the first item. Only 确定 writes the label.
                        if (selectedIndex == -1) {
                            // 点确定时 没有点 滚动条，则默认显示列表第一项
                            view.setText(items.get(0));
                        } else {
                            // 点确定时 点了 滚动条，显示选中项并重置 选中项标志
                            view.setText(items.get(selectedIndex));
                            selectedIndex = -1;
                        }
                        // One switch serves both pickers because the marriage and education labels
                        // never coincide. A label from one picker changes only that picker's code.
                        // The default case leaves both codes unchanged.
                        switch (view.getText().toString().trim()) {
                            case "未婚":
                                marriageStatus = 1;
                                break;
                            case "已婚":
                                marriageStatus = 2;
                                break;
                            case "离婚":
                                marriageStatus = 4;
                                break;
                            case "研究生及以上":
                                educationLevel = 1;
                                break;
                            case "本科":
                                educationLevel = 2;
                                break;
                            case "大专":
                                educationLevel = 3;
                                break;
                            case "高中":
                                educationLevel = 4;
                                break;
                            case "中专":
                                educationLevel = 5;
                                break;
                            case "初中及以下":
                                educationLevel = 6;
                                break;
                            default:
                                break;
                        }
                    }

                    // Cancel leaves the label as it was; an item scrolled to is not applied.
                    @Override
                    public void onNegative(Object o) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When data is null, the address fields keep their current values.
        if (data != null) {
            Bundle bundle = new Bundle();
            // The extras bundle replaces the empty Bundle created just above.
            bundle = data.getExtras();
            String mainStr = bundle.getString("mainStr");
            String subStr = bundle.getString("subStr");
            String childStr = bundle.getString("childStr");
            String streetStr = bundle.getString("streetStr");
            String detail = bundle.getString("detailStr");
            addressId = bundle.getString("addressId");
            // Joined with "-" so that, once submitted as "main-sub-child-street-detail",
            // fillBasicInfo can split off the last part as the detail on the next load.
            addressView.setText(mainStr + "-" + subStr + "-" + childStr + "-" + streetStr);
            addressDetailEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            addressDetailEdit.setText(detail);
        }
    }

    /**
     * Maps a stored code to its label. Any code other than 1, 2 or 4 gives "".
     */
    private String marriageToText(int marriage) {
        String result = "";
        switch (marriage) {
            case 1:
                result = "未婚";
                break;
            case 2:
                result = "已婚";
                break;
            case 4:
                result = "离婚";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Maps codes 1 to 6 to labels, with 1 as the highest level. Any other code gives "".
     */
    private String educationToText(int education) {
        String result = "";
        switch (education) {
            case 1:
                result = "研究生及以上";
                break;
            case 2:
                result = "本科";
                break;
            case 3:
                result = "大专";
                break;
            case 4:
                result = "高中";
                break;
            case 5:
                result = "中专";
                break;
            case 6:
                result = "初中及以下";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 提交基本资料
     */
    private void submitBasicInfo() {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // Builds "area-number", or "area-number-ext" when an extension is entered, the same shape
        // that fillBasicInfo splits.
        String workPhone = workAreaCodeEdit.getText().toString() + "-" + workPhoneEdit.getText().toString();
        if (!TextUtils.isEmpty(workPhoneOtherEdit.getText().toString())) {
            workPhone = workPhone + "-" + workPhoneOtherEdit.getText().toString();
        }
        if (!TextUtils.isEmpty(app.getToken())) {
            params.put("securityId", app.getToken());
        } else {
            // "0" is sent when the app has no token.
            params.put("securityId", "0");
        }
        params.put("appId", app.loadLogin().getId());
        params.put("phone", phoneEdit.getText().toString());
        params.put("qq", qqEdit.getText().toString());
        // The numeric code is sent, not the label shown on screen.
        params.put("education", educationLevel);
        // The picker part and the detail are joined with "-" to form the full stored address.
        params.put("address", addressView.getText().toString() + "-" + addressDetailEdit.getText().toString());
        params.put("addressId", addressId);
        params.put("marriage", marriageStatus);
        params.put("company", companyNameEdit.getText().toString());
        params.put("workTelephone", workPhone);
        // Shown before the thread starts. Both result branches dismiss it on the UI thread.
        final LoadingView loadingView = new LoadingView(context);
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. Views and toasts are touched only inside runOnUiThread.
                final String jsonStr = HttpBaseUtil.postData("https://api.example/mobile/sbd/loan/saveBase", params, context).toString();
                final BaseTowOutput output = GsonUtil.fromJson(jsonStr, BaseTowOutput.class);
                if (output != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (output != null) {
                                // When the flag is true, the activity sets result code 3 with the
                                // id and finishes. The message toast and the dismissal still run
                                // after that. When the flag is false, the form stays open and only
                                // the message is shown.
                                if (output.getFlag()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("id", output.getId());
                                    setResult(3, intent);
                                    finish();
                                }
                                ToastUtil.showToast(context, output.getMsg());
                                if (loadingView != null && loadingView.isShowing()) {
                                    loadingView.dismiss();
                                }
                            }
                        }
                    });
                } else {
                    // Reached when the response cannot be parsed into a BaseTowOutput. The user
                    // sees a generic retry message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, "网络不稳定，请稍后重试！");
                            if (loadingView != null && loadingView.isShowing()) {
                                loadingView.dismiss();
                            }
                        }
                    });

                }
            }
        }).start();
    }
}
