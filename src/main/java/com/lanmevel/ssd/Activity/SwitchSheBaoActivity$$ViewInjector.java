/*
 * Injects the switch-account screen's back button, title and account list into the target
 * activity's fields by required lookup and cast; reset clears those three references.
 */
package com.lanmevel.ssd.Activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmevel.ssd.R;

public class SwitchSheBaoActivity$$ViewInjector<T extends com.lanmevel.ssd.Activity.SwitchSheBaoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.center, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.center, "field 'tvTitle'");
    // castView rejects the view unless it fits the target's XListView field type.
    view = finder.findRequiredView(source, R.id.lv_switch, "field 'lvSwitch'");
    target.lvSwitch = finder.castView(view, R.id.lv_switch, "field 'lvSwitch'");
  }

  @Override public void reset(T target) {
    target.imgBack = null;
    target.tvTitle = null;
    target.lvSwitch = null;
  }
}
