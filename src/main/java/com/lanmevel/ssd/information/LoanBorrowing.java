/*
 * Shows a paged list of the user's loan orders with pull-to-refresh and load-more. initData sets
 * up the list and adapter, shows the empty state, and requests page 1. Each successful response
 * either replaces or appends to orderList, depending on refreshing. It also updates totalPages and
 * the total amount, and reveals the list once any order exists. Load-more asks for the next page
 * only while pages remain. Tapping an order opens WebViewActivity with that order's title and url.
 */
package com.lanmevel.ssd.information;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.lanmevel.ssd.Adapter.LoanBorrowingAdapter;
import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Model.LoanBorrowingList;
import com.lanmevel.ssd.Model.Output.LoanBorrowingOutPut;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.WebViewActivity;
import com.lanmevel.ssd.XList.XListView;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.DateUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoanBorrowing extends BaseActivity {

    private Context context;

    @InjectView(R.id.lv_borrowing)
    XListView lvBorrowing;

    @InjectView(R.id.center)
    TextView tvTitle;

    @InjectView(R.id.tv_borrowing_money_integer)
    TextView tvMoneyInteger;

    @InjectView(R.id.tv_borrowing_money_decimal)
    TextView tvMoneyDecimal;

    @InjectView(R.id.ll_borrowing_money)
    LinearLayout llMoney;

    @InjectView(R.id.tv_borrowing_money_explain)
    TextView tvExplain;

    @InjectView(R.id.tv_borrowing_money_loan)
    TextView tvNoLoan;

    private xnApplication app;

    private LoanBorrowingAdapter adapter;

    /**
     * The accumulated orders across pages. The same list is handed to the adapter on every
     * response.
     */
    private List<LoanBorrowingList> orderList = new ArrayList<LoanBorrowingList>();

    /**
     * True when the next response should replace the list rather than extend it. It starts true so
     * the first load begins from an empty list.
     */
    public boolean refreshing = true;

    /**
     * The last page whose response has been applied.
     */
    private int currentPage = 1;

    /**
     * Page count reported by the server. Until the first response, it equals currentPage, so
     * load-more shows "no more".
     */
    private int totalPages = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrowing;
    }

    @Override
    protected void initData() {
        context = this;

        app = (xnApplication) getApplicationContext();

        initListView();
        // The empty-state views are shown first and also start the first page request. The list
        // appears only after a response brings orders.
        showEmptyState();
        setItemClickListener();
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        lvBorrowing.setPullLoadEnable(true);
        lvBorrowing.setPullRefreshEnable(true);
        lvBorrowing.setXListViewListener(listViewListener);
        adapter = new LoanBorrowingAdapter(this);
        lvBorrowing.setAdapter(adapter);
    }

    /**
     * 空白页面
     */
    private void showEmptyState() {
        tvTitle.setText("借款记录");
        llMoney.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        lvBorrowing.setVisibility(View.GONE);
        tvNoLoan.setVisibility(View.VISIBLE);
        loadOrders(1);
    }

    /**
     * 加载订单
     */
    private void loadOrders(final int pageNo) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        params.put("appId", app.loadLogin().getId());

        HttpUtil.httpGetWithParams(context, "https://api.example/mobile/sbd/loan/getOrderList", params, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object value) {
                LoanBorrowingOutPut output = GsonUtil.fromJson(value.toString(), LoanBorrowingOutPut.class);
                // When the flag is false, the list and amounts stay as they were, but
                // onLoadComplete still stops the pull indicators.
                if (output.getFlag()) {
                    if (refreshing) {
                        currentPage = 1;
                        orderList.clear();
                    }
                    // The page counts as read only once its answer is in.
                    currentPage = pageNo;
                    orderList.addAll(output.getDataRows());
                    totalPages = output.getPages();
                    adapter.setItems(orderList);

                    // Only this branch switches visibility. It moves from the empty state to the
                    // list once orders exist.
                    if (orderList.size() > 0) {
                        llMoney.setVisibility(View.VISIBLE);
                        tvExplain.setVisibility(View.VISIBLE);
                        lvBorrowing.setVisibility(View.VISIBLE);
                        tvNoLoan.setVisibility(View.GONE);
                    }
                    tvMoneyInteger.setText(output.getMoneyInteger());
                    // The amount is split over two views. An integer of "120" and a decimal of
                    // "50" show as "120" and ".50元".
                    tvMoneyDecimal.setText("." + output.getMoneyDecimal() + "元");
                }
                onLoadComplete();
            }
        });
    }

    /**
     * 加载完毕更新状态
     */
    private void onLoadComplete() {
        lvBorrowing.stopRefresh();
        lvBorrowing.stopLoadMore();
        lvBorrowing.setRefreshTime(DateUtil.getCurrentTime());
    }

    /**
     * 设置选中回调方法
     */
    private void setItemClickListener() {
        lvBorrowing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Commit.recordEvent(context, "GRZX-daikuandd");

                Intent intent = new Intent(context, WebViewActivity.class);
                // The position counts header rows, so the header count is subtracted. With one
                // header, position 1 maps to orderList index 0.
                intent.putExtra("title", orderList.get(i - lvBorrowing.getHeaderViewsCount()).getTitle());
                intent.putExtra("url", orderList.get(i - lvBorrowing.getHeaderViewsCount()).getUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * 下拉刷新、上拉加载监听
     */
    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Set before the request so the callback clears the list and restarts from page 1.
            refreshing = true;
            loadOrders(1);
        }

        @Override
        public void onLoadMore() {
            // Cleared so the next response is appended to the current list.
            refreshing = false;
            // With currentPage 2 and totalPages 3, page 3 is requested. At page 3, the user gets a
            // toast instead.
            if (currentPage < totalPages) {
                loadOrders(currentPage + 1);
            } else {
                ToastUtil.showToast(context, "亲，没有更多数据了！");
                // No request is made here, so the load-more indicator has to be stopped directly.
                onLoadComplete();
            }
        }
    };

    @OnClick(R.id.back)
    public void backClick() {
        finish();
    }

}
