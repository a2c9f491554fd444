/*
 * Binds the views and click handlers of LoanPhoneBusinessActivity: inject stores the form layout
 * in the activity's field and wires the back, forgot-password and next views to the matching
 * activity methods, and reset clears the field afterwards.
 */
package com.lanmevel.ssd.information;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevel.ssd.R;

public class LoanPhoneBusinessActivity$$ViewInjector<T extends LoanPhoneBusinessActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is missing from the layout,
        // so every bound id must exist.
        target.rlPhoneBussiness = finder.castView(finder.findRequiredView(source, R.id.rl_phone_bussiness, "field 'rlPhoneBussiness'"), R.id.rl_phone_bussiness, "field 'rlPhoneBussiness'");
        View view;
        view = finder.findRequiredView(source, R.id.back, "method 'backClick'");
        // DebouncingOnClickListener drops a repeated click arriving before the previous one is
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_loan_business_forget_service_password, "method 'forgetServicePasswordClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetServicePasswordClick();
            }
        });
        view = finder.findRequiredView(source, R.id.et_loan_business_next, "method 'nextClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextClick();
            }
        });
    }

    /**
     * Only the field is cleared; the click listeners set in inject stay attached to their views.
     */
    public void reset(T target) {
        target.rlPhoneBussiness = null;
    }
}
