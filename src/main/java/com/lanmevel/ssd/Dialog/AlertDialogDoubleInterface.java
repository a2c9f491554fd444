/*
 * Two-button callbacks; each dialog chooses what the Object argument carries.
 */
package com.lanmevel.ssd.Dialog;

public interface AlertDialogDoubleInterface {
   void onPositive(Object obj);
   void onNegative(Object obj);
}
