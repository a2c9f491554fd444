/*
 * Dialog built in code: a spinner and a message label in one centered row, with the one-argument
 * constructor supplying a default message.
 */
package com.lanmevel.ssd;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog shown while a request runs.
 */
public class LoadingView extends Dialog {

    public LoadingView(Context context) {
        this(context, "加载中...");
    }

    public LoadingView(Context context, String message) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 32 px at density 2, used as the outer padding and as the gap
        // before the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        // Only a touch outside is ignored; setCancelable is left unchanged, so back still cancels
        // the dialog.
        setCanceledOnTouchOutside(false);
    }
}
