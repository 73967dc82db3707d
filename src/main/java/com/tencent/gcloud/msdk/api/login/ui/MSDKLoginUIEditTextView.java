package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The forms' plain text field, inflated from their layouts.
 */
public class MSDKLoginUIEditTextView extends EditText {
    public MSDKLoginUIEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
