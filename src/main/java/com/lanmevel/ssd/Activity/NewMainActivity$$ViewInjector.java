/*
 * Binds NewMainActivity's view fields to the views with matching ids, found through the
 * ButterKnife Finder, and attaches click handlers to the mine, loan and about rows that call the
 * activity's onInfoClick, onLoanClick and onAboutClick. The fields must be declared non-private in
 * the activity for these assignments to compile. reset nulls the same eight fields so the activity
 * keeps no references to views it no longer owns.
 */
package com.lanmevel.ssd.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevel.ssd.R;

public class NewMainActivity$$ViewInjector<T extends com.lanmevel.ssd.Activity.NewMainActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field, rather than returning null, when
        // the layout has no view with this id, so a renamed layout id shows up at inject time.
        view = finder.findRequiredView(source, R.id.id_menu, "field 'slidingMenu'");
        target.slidingMenu = finder.castView(view, R.id.id_menu, "field 'slidingMenu'");
        view = finder.findRequiredView(source, R.id.mine, "field 'imgMine'");
        target.imgMine = finder.castView(view, R.id.mine, "field 'imgMine'");
        view = finder.findRequiredView(source, R.id.add, "field 'imgAdd'");
        target.imgAdd = finder.castView(view, R.id.add, "field 'imgAdd'");
        view = finder.findRequiredView(source, R.id.lv_home, "field 'lvHome'");
        target.lvHome = finder.castView(view, R.id.lv_home, "field 'lvHome'");
        view = finder.findRequiredView(source, R.id.ll_mine, "field 'llMine' and method 'mineClick'");
        target.llMine = finder.castView(view, R.id.ll_mine, "field 'llMine'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a quick double tap does not open the target screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                 target.onInfoClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_loan, "field 'llLoanReport' and method 'loanClick'");
        target.llLoanReport = finder.castView(view, R.id.ll_loan, "field 'llLoanReport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                 target.onLoanClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_about, "field 'llAboutUs' and method 'aboutClick'");
        target.llAboutUs = finder.castView(view, R.id.ll_about, "field 'llAboutUs'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                 target.onAboutClick();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_exite, "field 'llExit'");
        target.llExit = finder.castView(view, R.id.ll_exite, "field 'llExit'");
    }

    /**
     * Only the field references are cleared here; the click listeners set in inject stay attached
     * to the views themselves.
     */
    @Override public void reset(T target) {
        target.slidingMenu = null;
        target.imgMine = null;
        target.imgAdd = null;
        target.lvHome = null;
        target.llMine = null;
        target.llLoanReport = null;
        target.llAboutUs = null;
        target.llExit = null;
    }
}
