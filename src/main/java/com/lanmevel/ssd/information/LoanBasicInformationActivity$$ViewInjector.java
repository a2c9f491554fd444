/*
 * Connects LoanBasicInformationActivity to its layout. inject looks up the rl_basic_info container
 * and stores it in the activity's rlBasicInfo field. It then attaches click listeners to five
 * views: back, city, marriage, culture and submit. Each listener forwards a tap to the matching
 * activity method. reset clears only the stored field.
 */
package com.lanmevel.ssd.information;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevel.ssd.R;

public class LoanBasicInformationActivity$$ViewInjector<T extends LoanBasicInformationActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // castView checks that the found view fits the RelativeLayout field. findRequiredView
        // fails with an exception naming the field if the id is absent from source.
        target.rlBasicInfo = finder.castView(finder.findRequiredView(source, R.id.rl_basic_info, "field 'rlBasicInfo'"), R.id.rl_basic_info, "field 'rlBasicInfo'");
        ((View) finder.findRequiredView(source, R.id.back, "method 'backClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        // DebouncingOnClickListener ignores a tap that arrives before the previous
                        // one has finished being handled, so a fast double tap does not run
                        // backClick twice.
                        target.backClick();
                    }
                });
        ((View) finder.findRequiredView(source, R.id.rl_basic_address_city, "method 'cityClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.cityClick();
                    }
                });
        ((View) finder.findRequiredView(source, R.id.rl_basic_marriage, "method 'marriageClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.marriageClick();
                    }
                });
        ((View) finder.findRequiredView(source, R.id.rl_basic_culture, "method 'cultureClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.cultureClick();
                    }
                });
        ((View) finder.findRequiredView(source, R.id.tv_basic_sub, "method 'nextClick'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.nextClick();
                    }
                });
    }

    /**
     * Only the field is cleared. The click listeners stay on their views.
     */
    public void reset(T target) {
        target.rlBasicInfo = null;
    }
}
