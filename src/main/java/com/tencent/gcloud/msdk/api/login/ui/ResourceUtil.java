package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;

public class ResourceUtil {
    /**
     * The id of the string resource of that name in the context's package, or 0 when there is none.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
