/*
 * Binds this activity's views and click handlers for the identity-card screen. inject looks up
 * each view by id in source, stores the container layout in the target's llTrueName field, and
 * attaches eight click listeners that each call one handler on the target. reset clears the stored
 * field.
 */
package com.lanmevel.ssd.information;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmevel.ssd.R;

public class LoanTrueNameActivity$$ViewInjector<T extends LoanTrueNameActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      // castView casts the found view to the field's type, LinearLayout, so the layout must give
      // this id a view of that kind.
      target.llTrueName = finder.castView(finder.findRequiredView(source, R.id.ll_true_name, "field 'llTrueName'"), R.id.ll_true_name, "field 'llTrueName'");
      View view;
      // The ids passed to finder.findRequiredView must exist in the layout, and each string names
      // the field or method used in its error message.
      view = finder.findRequiredView(source, R.id.back, "method 'backClick'");
      // DebouncingOnClickListener drops a click that follows another too closely, so a fast double
      // tap on a capture slot cannot launch the camera twice.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.backClick();
        }
      });
      view = finder.findRequiredView(source, R.id.rl_loan_user_information_id_card_fm, "method 'fmClick'");
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.fmClick();
        }
      });
      view = finder.findRequiredView(source, R.id.rl_loan_user_information_id_card_zm, "method 'zmClick'");
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.zmClick();
        }
      });
      view = finder.findRequiredView(source, R.id.rl_loan_user_information_id_card_sc, "method 'scClick'");
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.scClick();
        }
      });
      view = finder.findRequiredView(source, R.id.img_loan_user_information_id_card_fm_close, "method 'fmCloseClick'");
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.fmCloseClick();
        }
      });
      view = finder.findRequiredView(source, R.id.img_loan_user_information_id_card_zm_close, "method 'zmCloseClick'");
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.zmCloseClick();
        }
      });
      view = finder.findRequiredView(source, R.id.img_loan_user_information_id_card_sc_close, "method 'scCloseClick'");
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.scCloseClick();
        }
      });
      // The next button leads to saveClick, which checks all three slots before submitting.
      view = finder.findRequiredView(source, R.id.tv_next, "method 'saveClick'");
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.saveClick();
        }
      });
    }

    /**
     * Only the field is nulled here; the listeners stay on their views until those views are
     * discarded.
     */
    @Override public void reset(T target) {
      target.llTrueName = null;
    }
  }
