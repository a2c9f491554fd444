/*
 * Shows a social insurance payment history list handed in by the caller and opens a detail screen
 * for a tapped row. initData stores the context and application, wires the back and row listeners,
 * then fills the list and note from the "historylist" and "totalMonth" intent extras. A row tap
 * picks an endpoint by its position, and requestDetail sends a GET with the login and key
 * parameters. The reply is parsed in two stages, an outer SBDetailOutput whose details string is
 * itself JSON for SBHistoryDetailOutput. Only when both flags are true is the detail list passed
 * on in the "detaillist" extra.
 */
package com.lanmevel.ssd.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.lanmevel.ssd.Adapter.SBHistoryAdapter;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Model.Output.SBDetailOutput;
import com.lanmevel.ssd.Model.Output.SBHistoryDetailOutput;
import com.lanmevel.ssd.Model.SBDetail;
import com.lanmevel.ssd.Model.ShebaoHistoryBean;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.NoScrollListView;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 社保缴纳历史记录
 */
public class SheBaoHistoryActivity extends BaseActivity {
    @InjectView(R.id.back)
    ImageView imgBack;
    @InjectView(R.id.center)
    TextView tvTitle;
    @InjectView(R.id.lv_shebao_history)
    NoScrollListView lvHistory;
    @InjectView(R.id.tv_shuoming)
    TextView tvShuoMing;
    private Context context;
    private xnApplication app;
    /**
     * Deserialized from the "historylist" extra and handed to the adapter; nothing here changes it
     * afterwards.
     */
    private List<ShebaoHistoryBean> historyList;
    private SBHistoryAdapter historyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shebao_history;
    }

    @Override
    protected void initData() {
        context = this;
        app = (xnApplication) getApplication();
        bindListeners();
        showHistory();
    }

    private void bindListeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表顺序：养老、失业、工伤、生育、医疗
                switch (position) {
                    case 0:
                        requestDetail("https://api.example/mobile/shebaocity/getSheBaoEndowment");
                        break;
                    case 1:
                        requestDetail("https://api.example/mobile/shebaocity/getSheBaoUnemployment");
                        break;
                    case 2:
                        requestDetail("https://api.example/mobile/shebaocity/getSheBaoAccident");
                        break;
                    case 3:
                        requestDetail("https://api.example/mobile/shebaocity/getSheBaoMaternity");
                        break;
                    case 4:
                        requestDetail("https://api.example/mobile/shebaocity/getSheBaoMedicare");
                        break;
                }
            }
        });
    }

    private void showHistory() {
        tvTitle.setText("历史缴纳记录");
        // Unchecked cast: the extra must be a serializable List of ShebaoHistoryBean, and if it is
        // missing the adapter is given null.
        historyList = (List<ShebaoHistoryBean>) getIntent().getSerializableExtra("historylist");
        // Defaults to 0 when the extra is absent; a value of 12 makes the note read 最近12个月.
        int totalMonth = getIntent().getIntExtra("totalMonth", 0);
        tvShuoMing.setText("说明：本栏目反映参保个人最近" + totalMonth + "个月的缴费情况");
        historyAdapter = new SBHistoryAdapter(context, historyList);
        lvHistory.setAdapter(historyAdapter);
    }

    /**
     * 获取详情
     *
     * @param url
     */
    private void requestDetail(String url) {
        HashMap<String, Object> params = new HashMap<>();
        // Every detail request carries the same four parameters, and accountId is filled from the
        // application's token, not from anything in the tapped row.
        params.put("uid", app.loadLogin().getId());
        params.put("appid", app.getAppKey());
        params.put("secret", app.getSignature());
        params.put("accountId", app.getToken());
        HttpUtil.httpGetWithParams(context, url, params, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object data) {
                // The callback's data is turned back into text with toString() and parsed as JSON.
                SBDetailOutput detailOutput = GsonUtil.fromJson(data.toString(), SBDetailOutput.class);
                // A null parse result is dropped with no toast and no navigation.
                if (detailOutput != null) {
                    if (detailOutput.getFlag()) {
                        // The outer details field holds a JSON string, so it is parsed a second
                        // time into the inner output.
                        SBHistoryDetailOutput historyDetailOutput = GsonUtil.fromJson(detailOutput.getDetails(), SBHistoryDetailOutput.class);
                        if (historyDetailOutput.getFlag()) {
                            List<SBDetail> detailLists = historyDetailOutput.getDetails();
                            Intent intent = new Intent(context, SheBaoDetailActivity.class);
                            // The list is cast to Serializable for the extra, so its runtime List
                            // type must be serializable.
                            intent.putExtra("detaillist", (Serializable) detailLists);
                            startActivity(intent);
                        } else {
                            // Inner and outer failures each show the message from their own level
                            // of the reply.
                            ToastUtil.showToast(context, historyDetailOutput.getMsg());
                        }
                    } else {
                        ToastUtil.showToast(context, detailOutput.getMsg());
                    }
                }
            }
        });
    }
}
