/*
 * Lists the user's social insurance accounts passed in by the caller and lets the user switch to
 * one or delete one. Changes are reported through a "com.credit.message" broadcast, not an
 * activity result. Tapping a different account broadcasts its id and closes; tapping the current
 * one just closes. The adapter calls click for a delete button, which confirms in a dialog and
 * then sends a remove request; on success the row is dropped. Both the back button and the Back
 * key go through exitWithResult.
 */
package com.lanmevel.ssd.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.lanmevel.ssd.Adapter.SwitchSBAdapter;
import com.lanmevel.ssd.Dialog.AlertDialogDoubleInterface;
import com.lanmevel.ssd.Dialog.AlertDialogUtil;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Model.Output.BaseTowOutput;
import com.lanmevel.ssd.Model.SheBaoSwitch;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.XList.XListView;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.xnApplication;

import java.util.HashMap;
import java.util.List;

/**
 * 切换账号页面
 */
public class SwitchSheBaoActivity extends BaseActivity implements SwitchSBAdapter.Callback {
    @InjectView(R.id.back)
    ImageView imgBack;
    @InjectView(R.id.center)
    TextView tvTitle;
    @InjectView(R.id.lv_switch)
    XListView lvSwitch;
    private Context context;
    private xnApplication app;
    /**
     * Parsed from the "accountid" string extra and compared with row ids to tell whether a tap or
     * a delete touches the active account.
     */
    private int currentAccountId;
    private List<SheBaoSwitch> accountList;
    private SwitchSBAdapter switchAdapter;
    /**
     * Set only when the active account is deleted and never cleared, so it stays true for the rest
     * of this screen.
     */
    private boolean accountRemoved = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_shebao;
    }

    @Override
    protected void initData() {
        context = this;
        app = (xnApplication) getApplicationContext();
        // Pull-to-refresh and load-more are off; the list shows only the accounts passed in.
        lvSwitch.setPullRefreshEnable(false);
        lvSwitch.setPullLoadEnable(false);
        bindListeners();
        loadAccounts();
    }

    private void bindListeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithResult();
            }
        });
        lvSwitch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView positions count header views, so subtracting them gives the index into
                // accountList. With one header, position 1 gives index 0, and a tap on the header
                // gives -1 and is ignored.
                int pos = position - lvSwitch.getHeaderViewsCount();
                if (pos >= 0) {
                    SheBaoSwitch account = accountList.get(pos);
                    // Only a real change is broadcast; choosing the active account again closes
                    // without notice.
                    if (currentAccountId != account.getId()) {
                        Intent intent = new Intent();
                        intent.setAction("com.credit.message");
                        intent.putExtra("accountid", "" + account.getId());
                        context.sendBroadcast(intent);
                    }
                    finish();
                }
            }
        });
    }

    private void loadAccounts() {
        accountList = (List<SheBaoSwitch>) getIntent().getSerializableExtra("alllist");
        // Integer.parseInt needs this extra to be a decimal string; a missing or non-numeric value
        // throws NumberFormatException.
        currentAccountId = Integer.parseInt(getIntent().getStringExtra("accountid"));
        switchAdapter = new SwitchSBAdapter(context, accountList, this);
        tvTitle.setText("切换账号");
        lvSwitch.setAdapter(switchAdapter);
    }

    @Override
    public void click(final View view) {
        AlertDialogUtil.getInstance().showDoubleButtonDialog(context, "", "确认删除？", new AlertDialogDoubleInterface() {
            @Override
            public void onPositive(Object data) {
                // The tapped view's tag is read as an int index into accountList, at the moment
                // the user confirms.
                int pos = (int) view.getTag();
                int accountId = accountList.get(pos).getId();
                // The position is passed along so the success callback can drop that row.
                deleteAccount(accountId, pos);
            }

            @Override
            public void onNegative(Object data) {

            }
        });
    }

    /**
     * 删除账号
     *
     * @param accountId
     */
    private void deleteAccount(final int accountId, final int position) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", app.loadLogin().getId());
        params.put("appid", app.getAppKey());
        params.put("secret", app.getSignature());
        // Here accountId is the id of the account being deleted, sent as a string, not the token
        // used by the detail requests.
        params.put("accountId", "" + accountId);
        HttpUtil.httpGetWithParams(context, "https://api.example/mobile/shebaocity/removeSheBaoAccount", params, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object data) {
                BaseTowOutput baseTowOutput = new Gson().fromJson(data.toString(), BaseTowOutput.class);
                if (baseTowOutput.getFlag()) {
                    // The int argument selects List.remove(int), so the row at that index is
                    // dropped rather than searched for by value; the adapter is then told to
                    // redraw.
                    accountList.remove(position);
                    switchAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(context, "删除成功");
                    // Deleting any other account leaves accountRemoved as it was.
                    if (accountId == currentAccountId) {
                        accountRemoved = true;
                    }
                } else {
                    ToastUtil.showToast(context, baseTowOutput.getMsg());
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of Back is caught, so exitWithResult runs once per press, and returning
        // true stops the default handling from also finishing.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 账号已全部删除或当前账号被删除时，通知刷新
    private void exitWithResult() {
        // Example: with two accounts, deleting both gives size 0, so an empty id and allsize 0 are
        // broadcast; deleting only the non-active one sends nothing.
        if (accountList.size() == 0 || accountRemoved) {
            Intent intent = new Intent();
            intent.setAction("com.credit.message");
            intent.putExtra("accountid", "");
            intent.putExtra("allsize", accountList.size());
            context.sendBroadcast(intent);
        }
        finish();
    }
}
