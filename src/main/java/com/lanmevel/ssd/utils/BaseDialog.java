/*
 * Base for dialogs that set their layout and then run initView and initData, in that order, inside
 * the constructor.
 */
package com.lanmevel.ssd.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * Builds its view in the constructor, so subclasses can be used before show().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Runs inside the subclass's super call, before the subclass's field initializers.
        // initView and initData must not rely on subclass fields that are set in declarations or
        // after super.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void setDialogGravity(int gravity) {
        getWindow().setGravity(gravity);
    }
}
