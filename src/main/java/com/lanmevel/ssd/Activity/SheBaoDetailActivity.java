/*
 * Shows a list of payment-detail entries received through the launching Intent. BaseActivity has
 * already set the layout and injected views before initView runs, so the findViewById lookups here
 * find the inflated views.
 */
package com.lanmevel.ssd.Activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevel.ssd.Adapter.SBHistoryDetailAdapter;
import com.lanmevel.ssd.Model.SBDetail;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;

import java.util.List;

/**
 * 社保缴费明细: the "detaillist" extra from SheBaoHistoryActivity, one row per company.
 */
public class SheBaoDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shebao_detail;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.center)).setText("缴费明细");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cast is unchecked: whatever Serializable sits under "detaillist" goes to the adapter
        // as is, including null when the extra is absent.
        List<SBDetail> details = (List<SBDetail>) getIntent().getSerializableExtra("detaillist");
        ((ListView) findViewById(R.id.lv_shebao_detail)).setAdapter(new SBHistoryDetailAdapter(this, details));
    }
}
