/*
 * Writes info-level log lines under one fixed tag.
 */
package com.renledex.restonsdk;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "RestOnSdk";

    public static void showMsg(String msg){
        // Every message goes out at info level, under the same tag.
        Log.i(TAG, msg);
    }

}
