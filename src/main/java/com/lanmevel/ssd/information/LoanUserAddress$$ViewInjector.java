/*
 * Wires the address screen's three clickable views to LoanUserAddress when ButterKnife injects it:
 * the save view calls save, the area row calls onAreaClick and the street row calls onStreetClick.
 * Each view is looked up with findRequiredView, so all three must exist in the layout. Each
 * listener is a DebouncingOnClickListener, so rapid repeated taps are filtered out, and reset
 * leaves all listeners attached.
 */
package com.lanmevel.ssd.information;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevel.ssd.R;

public class LoanUserAddress$$ViewInjector<T extends LoanUserAddress> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_loan_user_information_address_save, "method \'saveClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_loan_user_information_address_area, "method \'areaClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAreaClick();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_loan_user_information_address_street, "method \'streetClick\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStreetClick();
            }
        });
    }

    @Override
    public void reset(T target) {
    }
}
