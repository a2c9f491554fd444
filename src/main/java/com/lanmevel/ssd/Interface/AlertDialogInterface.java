/*
 * Callback that hands one untyped result value to onDialogResult.
 */
package com.lanmevel.ssd.Interface;

public interface AlertDialogInterface {
    void onDialogResult(Object value);
}
