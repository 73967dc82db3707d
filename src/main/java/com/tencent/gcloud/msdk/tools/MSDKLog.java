/*
 * Writes debug lines to Android's Log, all under the tag TAG.
 */
package com.tencent.gcloud.msdk.tools;

import android.util.Log;

public class MSDKLog {
    public static final String TAG = "MSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
