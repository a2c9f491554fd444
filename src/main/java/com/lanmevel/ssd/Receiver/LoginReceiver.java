/*
 * BroadcastReceiver that forwards every received Intent to the listener given at construction. It
 * filters nothing itself, so which broadcasts arrive depends on the IntentFilter used at
 * registration.
 */
package com.lanmevel.ssd.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each "com.credit.message" broadcast (a social-security account was added or switched) to
 * its listener.
 */
public class LoginReceiver extends BroadcastReceiver {

    private final LoginReceiverInterface listener;

    public LoginReceiver(LoginReceiverInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onReceive(intent);
    }
}
