package com.tencent.gcloud.msdk.tools;

public class IT {
    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
