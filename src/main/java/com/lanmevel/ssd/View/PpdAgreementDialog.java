/*
 * Dialog whose inflated layout's direct children all share one click listener, which turns the
 * clicked child's tag into an int and passes it to the AgreeClick callback.
 */
package com.lanmevel.ssd.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmevel.ssd.R;

/**
 * 借款协议列表弹窗，点击项的 tag 即协议类型（1-4 打开协议，5 关闭）
 */
public class PpdAgreementDialog extends Dialog {
    private AgreeClick agreeClick;

    public interface AgreeClick {
        void onAgree(int agreetype);
    }

    public PpdAgreementDialog(Context context, int theme) {
        super(context, theme);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ppd_agreement_dialog, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agreeClick is read at click time, so setAgreeClick may come after construction.
                // With none set, clicks do nothing, and the dialog never dismisses itself.
                if (agreeClick != null) {
                    // The tag must be a String holding an integer; any other tag throws here.
                    agreeClick.onAgree(Integer.parseInt((String) v.getTag()));
                }
            }
        };
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setOnClickListener(listener);
        }
        setContentView(view);
    }

    public void setAgreeClick(AgreeClick agreeClick) {
        this.agreeClick = agreeClick;
    }
}
