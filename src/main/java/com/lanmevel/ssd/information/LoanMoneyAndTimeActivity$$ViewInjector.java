/*
 * Binds the activity's three payment TextViews by id and sends clicks on the back view to
 * onBackClick through a debouncing listener. inject must run before the activity reads those
 * fields, and reset nulls them again.
 */
package com.lanmevel.ssd.information;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevel.ssd.R;

public class LoanMoneyAndTimeActivity$$ViewInjector<T extends LoanMoneyAndTimeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so each of these
    // views must exist in the layout.
    view = finder.findRequiredView(source,R.id.tv_loan_time_rate_pay,"field 'tvRatePay'");
    target.tvRatePay = finder.castView(view,R.id.tv_loan_time_rate_pay,"field 'tvRatePay'");
    view = finder.findRequiredView(source,R.id.tv_loan_time_service_pay,"field 'tvServicePay'");
    target.tvServicePay = finder.castView(view,R.id.tv_loan_time_service_pay,"field 'tvServicePay'");
    view = finder.findRequiredView(source,R.id.tv_loan_time_all_pay,"field 'tvAllPay'");
    target.tvAllPay = finder.castView(view,R.id.tv_loan_time_all_pay,"field 'tvAllPay'");
    view = finder.findRequiredView(source,R.id.back,"method 'backClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBackClick();
      }
    });
  }

  /**
   * Only the three view fields are cleared; the back view keeps its listener.
   */
  @Override public void reset(T target) {
    target.tvRatePay = null;
    target.tvServicePay = null;
    target.tvAllPay = null;
  }
}
