/*
 * Current time as whole seconds since the epoch, in decimal text.
 */
package com.lanmevel.ssd.utils;

public class GetTimeStemp {

    /**
     * Seconds since the epoch, as signed and sent to the bank-card service.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
