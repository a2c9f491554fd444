/*
 * Two static lookups of the app's own package data through PackageManager; each turns a
 * NameNotFoundException into a fallback value instead of throwing.
 */
package com.lanmevel.ssd;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CommonUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Failure yields an empty string rather than null.
            return "";
        }
    }

    /**
     * Value of a manifest application meta-data entry, or null when it is missing.
     */
    public static String readMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a missing key and for a value stored as a number or
            // boolean, so a numeric manifest value reads as null here.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
