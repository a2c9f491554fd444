/*
 * Walks a view tree and turns off each view it reaches, and sends analytics events to two tracking
 * SDKs. disableChildren goes down into nested ViewGroups, but it stops at Spinners and ListViews.
 * Those two are disabled themselves and their children are not visited. recordEvent sends one
 * event name to both MobclickAgent and TCAgent.
 */
package com.lanmevel.ssd.Common;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class Commit {
    /**
     * Tag used by every Log call in this class.
     */
    public static String logTag = "disableSubControls";

    /**
     * Disables only the descendants of layout, not layout itself, so layout must be a non-null
     * ViewGroup. The recursion goes as deep as the views are nested.
     */
    public static void disableChildren(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View subView = layout.getChildAt(i);
            // Logs the class name of every direct child at debug level, before any type check.
            Log.d(logTag,"disablecommit"+subView.getClass().getName());
            if (subView instanceof ViewGroup) {
                // Spinner and ListView are ViewGroups, so they are checked before the generic
                // branch. Their item views are not walked; only the widget itself is made disabled
                // and non-clickable.
                if (subView instanceof Spinner) {
                    ((Spinner) subView).setClickable(false);
                    ((Spinner) subView).setEnabled(false);
                    Log.i(logTag, "A Spinner is unabled");
                }else if (subView instanceof ListView) {
                    ((ListView) subView).setClickable(false);
                    ((ListView) subView).setEnabled(false);
                    Log.i(logTag, "A ListView is unabled");
                }else {
                    ((ViewGroup) subView).setEnabled(false);
                    ((ViewGroup) subView).setClickable(false);
                    // Any other container is disabled and then walked in turn.
                    disableChildren((ViewGroup) subView);
                }
            } else {
                // The order of checks matters: EditText and Button both extend TextView, so they
                // must be tested before TextView. A leaf view of any other type stays enabled.
                if(subView instanceof EditText){
                    ((EditText) subView).setEnabled(false);
                    ((EditText) subView).setClickable(false);
                    Log.i(logTag, "A EditText is unabled");
                }else if(subView instanceof Button){
                    ((Button) subView).setEnabled(false);
                    ((Button) subView).setClickable(false);
                    Log.i(logTag, "A Button is unabled");
                }else if(subView instanceof ImageView){
                    ((ImageView) subView).setEnabled(false);
                    ((ImageView) subView).setClickable(false);
                }else if(subView instanceof TextView){
                    ((TextView) subView).setEnabled(false);
                    ((TextView) subView).setClickable(false);
                }
            }
        }
    }

    /**
     * Passes the same context and event name to both SDKs, in this order; neither call's result is
     * checked.
     */
    public static void recordEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
        TCAgent.onEvent(context, event);
    }
}
