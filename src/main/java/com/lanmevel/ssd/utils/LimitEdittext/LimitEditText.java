/*
 * EditText subclass whose two constructors only pass through to EditText; the one taking an
 * AttributeSet is the one layout inflation calls.
 */
package com.lanmevel.ssd.utils.LimitEdittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LimitEditText extends EditText {

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
