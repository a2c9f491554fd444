/*
 * Binds four views of the payment history layout to the target activity's fields: inject looks
 * each id up as a required view and casts it into the matching field, and reset nulls the same
 * four fields.
 */
package com.lanmevel.ssd.Activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmevel.ssd.R;

public class SheBaoHistoryActivity$$ViewInjector<T extends com.lanmevel.ssd.Activity.SheBaoHistoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the
    // layout must contain every one of these views.
    view = finder.findRequiredView(source, R.id.back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.center, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.center, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lv_shebao_history, "field 'lvHistory'");
    target.lvHistory = finder.castView(view, R.id.lv_shebao_history, "field 'lvHistory'");
    view = finder.findRequiredView(source, R.id.tv_shuoming, "field 'tvShuoMing'");
    target.tvShuoMing = finder.castView(view, R.id.tv_shuoming, "field 'tvShuoMing'");
  }

  /**
   * After reset the activity holds no references to these views.
   */
  @Override public void reset(T target) {
    target.imgBack = null;
    target.tvTitle = null;
    target.lvHistory = null;
    target.tvShuoMing = null;
  }
}
