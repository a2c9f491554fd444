/*
 * Callback for LoginReceiver; the parameter is typed Object, so implementers cast it back to
 * Intent.
 */
package com.lanmevel.ssd.Receiver;

public interface LoginReceiverInterface {

    /**
     * intent is the received android.content.Intent.
     */
    void onReceive(Object intent);
}
