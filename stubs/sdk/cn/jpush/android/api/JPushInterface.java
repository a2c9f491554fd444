// Stand-in for the JPush push SDK: no push service is rebuilt, the calls only log.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String EXTRA_NOTIFICATION_TITLE = "title";
    public static final String EXTRA_ALERT = "alert";

    public static void setDebugMode(boolean debug) {
        Log.d("JPushInterface", "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.d("JPushInterface", "init " + context.getPackageName());
    }
}
