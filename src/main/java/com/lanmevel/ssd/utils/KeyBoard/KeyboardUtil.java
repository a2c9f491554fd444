/*
 * Builds an on-screen keypad for ID-card numbers (digits, X and delete) out of plain buttons and
 * adds it, hidden, to the bottom of the activity's content frame. The caller shows and hides it
 * with showKeyboard and hideKeyboard. Every key shares one click listener: onClick reads the
 * pressed button's label and edits the target EditText's text at its current selection.
 */
package com.lanmevel.ssd.utils.KeyBoard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 身份证号键盘（0-9、X、删除），显示在页面底部
 */
public class KeyboardUtil implements View.OnClickListener {
    /**
     * Key labels in grid order, left to right and top to bottom; the 11 characters fill the first
     * 11 of the 12 cells, so the last cell gets the delete label.
     */
    private static final String KEYS = "123456789X0";
    private final EditText editText;
    private final LinearLayout keyboard;

    public KeyboardUtil(Activity activity, Context context, EditText editText) {
        this.editText = editText;
        keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(0xFFD1D5DB);
        // A clickable view consumes the touches it receives, so taps on the gaps between keys stop
        // at the keypad and do not reach views underneath.
        keyboard.setClickable(true);
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 3; c++) {
                // Cell index in the 4×3 grid; for example r=3, c=2 gives i=11, which is not below
                // KEYS.length() (11), so that button is labelled delete.
                int i = r * 3 + c;
                Button key = new Button(context);
                key.setText(i < KEYS.length() ? KEYS.substring(i, i + 1) : "删除");
                key.setOnClickListener(this);
                // Zero width with weight 1 splits each row into three equal-width keys.
                row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            keyboard.addView(row);
        }
        // Starts GONE, so the keypad takes no space until showKeyboard is called.
        keyboard.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(keyboard,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void showKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboard.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        Editable text = editText.getText();
        // Math.max turns a selection of -1 (no cursor) into 0, so input then goes at the start of
        // the text.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // Any other label replaces the selected range; with start == end that is a plain insert at
        // the cursor.
        if (!"删除".equals(key)) {
            text.replace(start, end, key);
        } else if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }
}
