/*
 * Stand-in for the client of the sign-in service, which is not rebuilt here. Each call only logs
 * its name and all its arguments in order through MSDKLog, so the forms run and a reader of the
 * log sees exactly what they sent.
 */
package com.tencent.gcloud.msdk.api;

import java.util.Arrays;

import com.tencent.gcloud.msdk.tools.MSDKLog;

public class MSDKPlatform {
    private static void log(String call, Object... args) {
        String list = Arrays.toString(args);
        MSDKLog.d("MSDKPlatform." + call + "(" + list.substring(1, list.length() - 1) + ")");
    }

    public static class Login {
        public static void login(String channel, String permissions, String subChannel, String extraJson) {
            log("Login.login", channel, permissions, subChannel, extraJson);
        }
    }

    public static class Account {
        public static void requestVerifyCode(String channel, String account, int codeType, String areaCode,
                                             String langType, String extraJson) {
            log("Account.requestVerifyCode", channel, account, codeType, areaCode, langType, extraJson);
        }

        public static void resetPassword(String channel, String account, String password, int verifyCode,
                                         String areaCode, String extraJson) {
            log("Account.resetPassword", channel, account, password, verifyCode, areaCode, extraJson);
        }
    }
}
