/*
 * Delegates straight to getMD5_32small.md5, so both give the same 32-digit lower-case hex string.
 */
package com.lanmevel.ssd.utils;

public class getMD5 {

    /**
     * Lower-case hex MD5; callers upper-case it where they need to.
     */
    public static String md5(String text) {
        return getMD5_32small.md5(text);
    }
}
