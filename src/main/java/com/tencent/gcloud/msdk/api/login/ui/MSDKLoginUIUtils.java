package com.tencent.gcloud.msdk.api.login.ui;

import android.util.Patterns;

/**
 * The account and password rules the forms check before any request.
 */
public class MSDKLoginUIUtils {
    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * An optional leading "+", then 6 to 15 digits.
     */
    public static boolean isValidMobile(String mobile) {
        return mobile.matches("\\+?[0-9]{6,15}");
    }

    /**
     * Only printable ASCII other than space; the forms check the length themselves.
     */
    public static boolean isValidPassword(String password) {
        return password.matches("[!-~]*");
    }
}
