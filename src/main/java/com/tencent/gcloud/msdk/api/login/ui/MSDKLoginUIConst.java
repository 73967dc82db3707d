package com.tencent.gcloud.msdk.api.login.ui;

/**
 * The keys of the JSON that the login and register forms send.
 */
public class MSDKLoginUIConst {
    public static final String MSDK_LOGIN_UI_TYPE = "type";
    public static final String MSDK_LOGIN_UI_ACCOUNT = "account";
    public static final String MSDK_LOGIN_UI_PASSWORD = "password";
    public static final String MSDK_LOGIN_UI_VERIFYCODE = "verifyCode";
    public static final String MSDK_LOGIN_UI_ISNEEDVERIFY = "isNeedVerify";
    public static final String MSDK_LOGIN_UI_EXTRAJSON = "extraJson";
}
