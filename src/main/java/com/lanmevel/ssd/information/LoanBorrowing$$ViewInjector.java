/*
 * Connects LoanBorrowing to its layout. inject finds seven views (list, title, the two amount
 * parts, the amount row, explanation and empty-state text) and assigns each one to its field. It
 * also makes debounced taps on the back view call backClick. reset nulls all seven fields, while
 * the back listener stays attached.
 */
package com.lanmevel.ssd.information;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevel.ssd.R;
import com.lanmevel.ssd.XList.XListView;

public class LoanBorrowing$$ViewInjector<T extends LoanBorrowing> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws, naming the field, if the id is missing from source. castView
        // then checks that the view fits the field's declared type.
        target.lvBorrowing = finder.castView(finder.findRequiredView(source, R.id.lv_borrowing, "field 'lvBorrowing'"), R.id.lv_borrowing, "field 'lvBorrowing'");
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.center, "field 'tvTitle'"), R.id.center, "field 'tvTitle'");
        target.tvMoneyInteger = finder.castView(finder.findRequiredView(source, R.id.tv_borrowing_money_integer, "field 'tvMoneyInteger'"), R.id.tv_borrowing_money_integer, "field 'tvMoneyInteger'");
        target.tvMoneyDecimal = finder.castView(finder.findRequiredView(source, R.id.tv_borrowing_money_decimal, "field 'tvMoneyDecimal'"), R.id.tv_borrowing_money_decimal, "field 'tvMoneyDecimal'");
        target.llMoney = finder.castView(finder.findRequiredView(source, R.id.ll_borrowing_money, "field 'llMoney'"), R.id.ll_borrowing_money, "field 'llMoney'");
        target.tvExplain = finder.castView(finder.findRequiredView(source, R.id.tv_borrowing_money_explain, "field 'tvExplain'"), R.id.tv_borrowing_money_explain, "field 'tvExplain'");
        target.tvNoLoan = finder.castView(finder.findRequiredView(source, R.id.tv_borrowing_money_loan, "field 'tvNoLoan'"), R.id.tv_borrowing_money_loan, "field 'tvNoLoan'");
        ((View) finder.findRequiredView(source, R.id.back, "method 'backClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The debounce stops a quick double tap from calling backClick twice.
                target.backClick();
            }
        });
    }

    /**
     * Clears every field that inject set, so the activity holds no view references after reset.
     */
    public void reset(T target) {
        target.lvBorrowing = null;
        target.tvTitle = null;
        target.tvMoneyInteger = null;
        target.tvMoneyDecimal = null;
        target.llMoney = null;
        target.tvExplain = null;
        target.tvNoLoan = null;
    }
}
