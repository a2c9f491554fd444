/*
 * A Dialog whose whole content comes from Builder. create inflates custom_dialog, fills the title
 * and message, and wires up to two buttons that report to a DialogInterface.OnClickListener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. A button click does not dismiss the dialog; the listener has
 * to. bind is protected so a Builder subclass can use another layout with the same button ids.
 */
package com.lanmevel.ssd.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanmevel.ssd.R;

/**
 * Message dialog with a title and one or two buttons, made by its Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        /**
         * Protected so Builder subclasses can inflate with it.
         */
        protected Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Styled with NoBackGroundDialog and returned unshown; the caller calls show().
            CustomDialog dialog = new CustomDialog(context, R.style.NoBackGroundDialog);
            View layout = bind(dialog, R.layout.custom_dialog);
            TextView titleView = (TextView) layout.findViewById(R.id.title);
            // A null or empty title hides the title view, so setTitle("") shows only the message.
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            return dialog;
        }

        /**
         * Inflates the layout into the dialog and wires its positiveButton and negativeButton;
         * a button without text is hidden.
         */
        protected View bind(CustomDialog dialog, int layoutId) {
            // Inflated without a parent, so layout_ attributes on the layout's root element are
            // ignored.
            View layout = LayoutInflater.from(context).inflate(layoutId, null);
            bindButton(dialog, (TextView) layout.findViewById(R.id.positiveButton), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return layout;
        }

        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides a button, and an empty string still shows it. The title, by
            // contrast, is tested with TextUtils.isEmpty.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog and the BUTTON_ constant are passed on, so one listener can serve
                    // both buttons by checking which.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
