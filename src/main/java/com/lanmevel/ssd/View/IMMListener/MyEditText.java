/*
 * EditText that calls one listener when input is treated as finished: on the Done or Next editor
 * action, and whenever the field loses focus.
 */
package com.lanmevel.ssd.View.IMMListener;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 输入结束（软键盘完成/下一项，或失去焦点）时回调的输入框
 */
public class MyEditText extends EditText {
    private OnFinishComposingListener listener;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishComposingListener(OnFinishComposingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // super runs first. For Next it can move focus to another field, which also reaches
        // onFocusChanged, so one Next may call the listener twice.
        super.onEditorAction(actionCode);
        if (listener != null && (actionCode == EditorInfo.IME_ACTION_DONE || actionCode == EditorInfo.IME_ACTION_NEXT)) {
            listener.onFinishComposing();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only losing focus counts; gaining focus calls nothing.
        if (!focused && listener != null) {
            listener.onFinishComposing();
        }
    }
}
