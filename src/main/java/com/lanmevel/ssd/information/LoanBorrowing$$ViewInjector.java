package com.lanmevel.ssd.information;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevel.ssd.R;
import com.lanmevel.ssd.XList.XListView;

/**
 * Binds the seven list and summary views plus the back handler to the activity.
 */
public class LoanBorrowing$$ViewInjector<T extends LoanBorrowing> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T t, Object obj) {
        // findRequiredView throws if the layout lacks the id. Every bound id must be present in
        // the layout.
        t.lvBorrowing = (XListView) finder.castView((View) finder.findRequiredView(obj, R.id.lv_borrowing, "field 'lvBorrowing'"), R.id.lv_borrowing, "field 'lvBorrowing'");
        t.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.center, "field 'tvTitle'"), R.id.center, "field 'tvTitle'");
        t.tvMoneyInteger = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.tv_borrowing_money_integer, "field 'tvMoneyInteger'"), R.id.tv_borrowing_money_integer, "field 'tvMoneyInteger'");
        t.tvMoneyDecimal = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.tv_borrowing_money_decimal, "field 'tvMoneyDecimal'"), R.id.tv_borrowing_money_decimal, "field 'tvMoneyDecimal'");
        t.llMoney = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.ll_borrowing_money, "field 'llMoney'"), R.id.ll_borrowing_money, "field 'llMoney'");
        t.tvExplain = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.tv_borrowing_money_explain, "field 'tvExplain'"), R.id.tv_borrowing_money_explain, "field 'tvExplain'");
        t.tvNoLoan = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.tv_borrowing_money_loan, "field 'tvNoLoan'"), R.id.tv_borrowing_money_loan, "field 'tvNoLoan'");
        ((View) finder.findRequiredView(obj, R.id.back, "method 'backClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.backClick();
            }
        });
    }

    /**
     * Nulls the field bindings only. The back listener stays attached to its view.
     */
    public void reset(T t) {
        t.lvBorrowing = null;
        t.tvTitle = null;
        t.tvMoneyInteger = null;
        t.tvMoneyDecimal = null;
        t.llMoney = null;
        t.tvExplain = null;
        t.tvNoLoan = null;
    }
}
