/*
 * Template for screens: onCreate sets the subclass layout, injects ButterKnife bindings, then
 * calls initView and initData in that order.
 */
package com.lanmevel.ssd.View;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, since the bindings look up views in the inflated layout.
        ButterKnife.inject(this);
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }
}
