// Stand-in for the TalkingData analytics SDK: no analytics service is rebuilt, calls are logged while LOG_ON.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = true;

    public static void init(Context context, String appId, String channel) {
        log("init appId=" + appId + " channel=" + channel);
    }

    /**
     * The flag is only logged here and no crash handler is installed, unlike TalkingData, which
     * reports uncaught exceptions when this is true.
     */
    public static void setReportUncaughtExceptions(boolean report) {
        log("setReportUncaughtExceptions " + report);
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent " + eventId);
    }

    private static void log(String message) {
        if (LOG_ON) {
            Log.d("TCAgent", message);
        }
    }
}
