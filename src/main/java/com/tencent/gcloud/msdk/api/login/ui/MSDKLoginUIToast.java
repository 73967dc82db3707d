/*
 * Wraps Toast.makeText with LENGTH_SHORT behind one shared instance, so each tip shows as a short
 * Toast; the overloads take either the text itself or a string resource id.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the forms' tips as short Toasts.
 */
public class MSDKLoginUIToast {
    private static final MSDKLoginUIToast sInstance = new MSDKLoginUIToast();

    public static MSDKLoginUIToast getInstance() {
        return sInstance;
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
