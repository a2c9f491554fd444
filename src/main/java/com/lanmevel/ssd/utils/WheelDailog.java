/*
 * CustomDialog subclass whose Builder puts a caller-supplied view into the wheel_dialog layout's
 * container and pins the window to the bottom of the screen at full width. The caller sets the
 * view with setCustomView before calling create. create then binds the layout through the parent
 * Builder, moves the view into it and sizes the window.
 */
package com.lanmevel.ssd.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanmevel.ssd.R;

/**
 * Bottom dialog holding a picker view above its two buttons.
 */
public class WheelDailog extends CustomDialog {

    public WheelDailog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends CustomDialog.Builder {

        /**
         * Must be set before create; create adds it to R.id.wheel_container.
         */
        private View customView;

        public Builder(Context context) {
            super(context);
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        @Override
        public CustomDialog create() {
            WheelDailog dialog = new WheelDailog(context, R.style.NoBackGroundDialog);
            // The dialog uses the NoBackGroundDialog theme, and the returned layout is where the
            // custom view's container is looked up.
            View layout = bind(dialog, R.layout.wheel_dialog);
            // The callers keep their picker views and show them again in each new dialog.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            ((ViewGroup) layout.findViewById(R.id.wheel_container)).addView(customView);
            // Gravity and setLayout act on the window rather than the content, so the dialog sits
            // on the screen's bottom edge, spans its full width and is as tall as its content.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
