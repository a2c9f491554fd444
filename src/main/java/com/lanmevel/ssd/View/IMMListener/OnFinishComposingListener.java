/*
 * Single-method callback that MyEditText calls when input ends.
 */
package com.lanmevel.ssd.View.IMMListener;

public interface OnFinishComposingListener {
    void onFinishComposing();
}
