/*
 * Copies view references from a layout source into the fields of a LoanAddCardActivity and
 * attaches click handlers for its back and next buttons, so the activity can use its views once
 * inject has run. inject looks up each view by id and casts it to the field's type. reset clears
 * the same fields afterward. Clicks go through a debouncing listener, which then calls the
 * matching method on the target.
 */
package com.lanmevel.ssd.information;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.IMMListener.MyEditText;

// Generated code from Butter Knife. Do not modify!
public class LoanAddCardActivity$$ViewInjector<T extends com.lanmevel.ssd.information.LoanAddCardActivity> implements ButterKnife.Injector<T> {
  /**
   * The description string passed to each find and cast call names the field or method, so a
   * missing id or a wrong view type can be reported against it; the local view variable is reused
   * for every lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_bank_name, "field 'tvBankName'");
    target.tvBankName = finder.castView(view, R.id.tv_bank_name, "field 'tvBankName'");
    view = finder.findRequiredView(source, R.id.ll_confirm, "field 'llConfirm'");
    target.llConfirm = finder.castView(view, R.id.ll_confirm, "field 'llConfirm'");
    view = finder.findRequiredView(source, R.id.img_confirm_type, "field 'imgConfirm'");
    target.imgConfirm = finder.castView(view, R.id.img_confirm_type, "field 'imgConfirm'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tv_confirm, "field 'tvConfirm'");
    view = finder.findRequiredView(source, R.id.et_add_card_num, "field 'etBankCard'");
    target.etBankCard = finder.castView(view, R.id.et_add_card_num, "field 'etBankCard'");
    view = finder.findRequiredView(source, R.id.et_id_card, "field 'etIdCard'");
    target.etIdCard = finder.castView(view, R.id.et_id_card, "field 'etIdCard'");
    view = finder.findRequiredView(source, R.id.rl_loan_add_card, "field 'rlAddCard'");
    target.rlAddCard = finder.castView(view, R.id.rl_loan_add_card, "field 'rlAddCard'");
    // The back and next views are looked up only to attach listeners and are never stored on the
    // target.
    view = finder.findRequiredView(source, R.id.back, "method 'backClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.backClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_add_card_next, "method 'nextClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.nextClick();
        }
      });
  }

  /**
   * Only the seven injected fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.tvBankName = null;
    target.llConfirm = null;
    target.imgConfirm = null;
    target.tvConfirm = null;
    target.etBankCard = null;
    target.etIdCard = null;
    target.rlAddCard = null;
  }
}
