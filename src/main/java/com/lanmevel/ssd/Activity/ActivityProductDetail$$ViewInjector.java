/*
 * Binds the product detail screen's views for Butter Knife. inject looks up each view by its
 * layout id, casts it and stores it in the matching field of the activity, and reset sets those
 * same fields back to null. The activity's fields must stay at least package-visible, because this
 * class assigns them directly from the same package.
 */
package com.lanmevel.ssd.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanmevel.ssd.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class ActivityProductDetail$$ViewInjector<T extends com.lanmevel.ssd.Activity.ActivityProductDetail> implements ButterKnife.Injector<T> {
  /**
   * Called once the layout has been inflated. Every lookup is a required one, so if the layout
   * lacks any of these ids, binding fails with the quoted field description instead of leaving a
   * null field behind.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView only fetches the view; castView then converts it to the field's declared
    // type, such as ImageView here. The same id and description are passed to both, so a failure
    // at either step names the same field.
    view = finder.findRequiredView(source, R.id.back, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.back, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.center, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.center, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_amount_min, "field 'tvMinAmount'");
    target.tvMinAmount = finder.castView(view, R.id.tv_amount_min, "field 'tvMinAmount'");
    view = finder.findRequiredView(source, R.id.tv_amount_max, "field 'tvMaxAmount'");
    target.tvMaxAmount = finder.castView(view, R.id.tv_amount_max, "field 'tvMaxAmount'");
    view = finder.findRequiredView(source, R.id.tv_amount_min_unit, "field 'tvMinUnit'");
    target.tvMinUnit = finder.castView(view, R.id.tv_amount_min_unit, "field 'tvMinUnit'");
    // The id keeps its doubled tv_tv prefix and must match the layout exactly as written.
    view = finder.findRequiredView(source, R.id.tv_tv_amount_max_unit, "field 'tvMaxUnit'");
    target.tvMaxUnit = finder.castView(view, R.id.tv_tv_amount_max_unit, "field 'tvMaxUnit'");
    view = finder.findRequiredView(source, R.id.tv_rate_value, "field 'tvRateValue'");
    target.tvRateValue = finder.castView(view, R.id.tv_rate_value, "field 'tvRateValue'");
    view = finder.findRequiredView(source, R.id.tv_rate_type, "field 'tvRateType'");
    target.tvRateType = finder.castView(view, R.id.tv_rate_type, "field 'tvRateType'");
    view = finder.findRequiredView(source, R.id.tv_term, "field 'tvTerm'");
    target.tvTerm = finder.castView(view, R.id.tv_term, "field 'tvTerm'");
    view = finder.findRequiredView(source, R.id.tv_left_rate, "field 'tvLeftRate'");
    target.tvLeftRate = finder.castView(view, R.id.tv_left_rate, "field 'tvLeftRate'");
    view = finder.findRequiredView(source, R.id.tv_min_payment, "field 'tvMinPayment'");
    target.tvMinPayment = finder.castView(view, R.id.tv_min_payment, "field 'tvMinPayment'");
    view = finder.findRequiredView(source, R.id.tv_sb_name, "field 'tvSbName'");
    target.tvSbName = finder.castView(view, R.id.tv_sb_name, "field 'tvSbName'");
    view = finder.findRequiredView(source, R.id.tv_sb_city, "field 'tvSbCity'");
    target.tvSbCity = finder.castView(view, R.id.tv_sb_city, "field 'tvSbCity'");
    view = finder.findRequiredView(source, R.id.tv_switch_sb, "field 'tvSwitch'");
    target.tvSwitch = finder.castView(view, R.id.tv_switch_sb, "field 'tvSwitch'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    view = finder.findRequiredView(source, R.id.rl_question, "field 'rlQuestion'");
    target.rlQuestion = finder.castView(view, R.id.rl_question, "field 'rlQuestion'");
    view = finder.findRequiredView(source, R.id.ll_can_apply, "field 'llCanApply'");
    target.llCanApply = finder.castView(view, R.id.ll_can_apply, "field 'llCanApply'");
    view = finder.findRequiredView(source, R.id.tv_not_can_apply, "field 'tvNotCanApply'");
    target.tvNotCanApply = finder.castView(view, R.id.tv_not_can_apply, "field 'tvNotCanApply'");
    view = finder.findRequiredView(source, R.id.rl_has_name_city, "field 'rlHasNameCity'");
    target.rlHasNameCity = finder.castView(view, R.id.rl_has_name_city, "field 'rlHasNameCity'");
    view = finder.findRequiredView(source, R.id.tv_add_shebao, "field 'tvAddSheBao'");
    target.tvAddSheBao = finder.castView(view, R.id.tv_add_shebao, "field 'tvAddSheBao'");
    view = finder.findRequiredView(source, R.id.tv_term_type, "field 'tvTermType'");
    target.tvTermType = finder.castView(view, R.id.tv_term_type, "field 'tvTermType'");
    // The rules web view is bound last, after every other field. The activity registers its
    // getContentHeight handler on this field, so the field must be set before that handler is
    // registered.
    view = finder.findRequiredView(source, R.id.web_rules, "field 'webViewRules'");
    target.webViewRules = finder.castView(view, R.id.web_rules, "field 'webViewRules'");
  }

  /**
   * Nulls exactly the fields that inject sets, so no view references outlive the view tree. Any
   * field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.imgBack = null;
    target.tvTitle = null;
    target.tvMinAmount = null;
    target.tvMaxAmount = null;
    target.tvMinUnit = null;
    target.tvMaxUnit = null;
    target.tvRateValue = null;
    target.tvRateType = null;
    target.tvTerm = null;
    target.tvLeftRate = null;
    target.tvMinPayment = null;
    target.tvSbName = null;
    target.tvSbCity = null;
    target.tvSwitch = null;
    target.tvSubmit = null;
    target.rlQuestion = null;
    target.llCanApply = null;
    target.tvNotCanApply = null;
    target.rlHasNameCity = null;
    target.tvAddSheBao = null;
    target.tvTermType = null;
    target.webViewRules = null;
  }
}
