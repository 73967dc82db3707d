/*
 * Drives the mobile-or-email login form: it inflates its layout into the supplied ViewStub and
 * routes clicks on the login button and the register and forgot-password links through one
 * onClick. Login validates the account and password, packs them into a JSON string and calls
 * MSDKPlatform.Login.login before telling the optional OnClickListener; the two links only forward
 * to the listener. destoryView detaches the click handlers and drops the view references, after
 * which the getters return empty strings.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles clicks for all three clickable views and tells them apart by view id.
 */
public class MSDKLoginUIMobileEmailLayout implements View.OnClickListener {
    private ViewGroup mMobileEmailLayout;
    private Activity mActivity;
    private ViewStub mLoginUIMobileEmailViewStub;
    private MSDKLoginUIClearableEditTextView   mMobileEmailEnterEditText;
    private MSDKLoginUIEditTextView   mPasswordEnterEditText;
    private Button   mLoginButton;
    private TextView mRegisterTextView;
    private TextView mForgetPasswordTextView;

    private OnClickListener listener;

    /**
     * setLayoutResource must come before inflate because a ViewStub inflates its current resource
     * once; a second construction on the same stub would fail.
     */
    public MSDKLoginUIMobileEmailLayout(Activity activity, ViewStub viewStub) {
        mActivity = activity;
        mLoginUIMobileEmailViewStub = viewStub;

        mLoginUIMobileEmailViewStub.setLayoutResource(R.layout.layout_msdk_mobile_email_input);
        mMobileEmailLayout = (ViewGroup) mLoginUIMobileEmailViewStub.inflate();

        mMobileEmailEnterEditText = mMobileEmailLayout.findViewById(R.id.msdk_login_ui_mobile_email_enter);

        mPasswordEnterEditText = mMobileEmailLayout.findViewById(R.id.msdk_login_ui_password_enter);
        // Masks the typed password.
        mPasswordEnterEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mLoginButton = mMobileEmailLayout.findViewById(R.id.msdk_login_ui_login_btn);
        mLoginButton.setOnClickListener(this);

        mRegisterTextView = mMobileEmailLayout.findViewById(R.id.msdk_login_ui_register_btn);
        mRegisterTextView.setOnClickListener(this);

        mForgetPasswordTextView = mMobileEmailLayout.findViewById(R.id.msdk_login_ui_forgot_password);
        mForgetPasswordTextView.setOnClickListener(this);
    }

    /**
     * Returns an empty string once destoryView has cleared the field, instead of null.
     */
    public String getMobileEmailText() {
        if (mMobileEmailEnterEditText != null) {
            return mMobileEmailEnterEditText.getText().toString();
        }

        return "";
    }

    public String getLoginPassword() {
        if (mPasswordEnterEditText != null) {
            return mPasswordEnterEditText.getText().toString();
        }

        return "";
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.msdk_login_ui_login_btn) {
            MSDKLog.d("MSDKLoginUI - login button clicked");

            String account = mMobileEmailEnterEditText.getText().toString();
            String password = mPasswordEnterEditText.getText().toString();

            // Checks run in order: account present, account is an email or mobile number, password
            // at least 8 characters, then isValidPassword; the first failure shows a tip and
            // returns without logging in.
            if (IT.isEmpty(account)) {
                MSDKLog.d("the input account is empty");
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            String accountType = "SMS";
            // Email wins when both checks accept the input, so accountType becomes "Email";
            // otherwise "SMS" or the method returns.
            if (MSDKLoginUIUtils.isValidEmail(account)) {
                MSDKLog.d("the input is valid email: " + account);
                accountType = "Email";
            } else if (MSDKLoginUIUtils.isValidMobile(account)) {
                MSDKLog.d("the input is valid mobile number: " + account);
                accountType = "SMS";
            } else {
                MSDKLog.d("the email or mobile number is invalid: " + account);
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_valid_email_mobile_number");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            // Treats empty and short passwords alike, e.g. a 7-character entry shows the
            // enter-password tip.
            if (IT.isEmpty(password) || password.length() < 8) {
                MSDKLog.d("the input password is too short");
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            if (!MSDKLoginUIUtils.isValidPassword(password)) {
                MSDKLog.d("the input password is invalid");
                int tipsId = ResourceUtil.getStringId(mActivity, "entered_password_contain_invalid_charaters");
                // Unlike the other tips, the resource id is passed straight to showToast instead
                // of a resolved string.
                MSDKLoginUIToast.getInstance().showToast(mActivity, tipsId);
                return;
            }

            // The key names come from MSDKLoginUIConst; a JSONException is only printed, and login
            // still runs with whatever keys were added.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(MSDKLoginUIConst.MSDK_LOGIN_UI_TYPE, "login");
                jsonObject.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT, account);
                jsonObject.put(MSDKLoginUIConst.MSDK_LOGIN_UI_PASSWORD, password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Login is issued before the listener check, so it happens even when no listener is
            // set.
            MSDKPlatform.Login.login(accountType, "", "", jsonObject.toString());

            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }
            listener.onLoginButtonClick();

        } else if (viewId == R.id.msdk_login_ui_register_btn) {
            MSDKLog.d("MSDKLoginUI - register button clicked");

            // Register and forgot-password make no platform call; without a listener the click
            // only logs.
            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }
            listener.onRegisterButtonClick();

        } else if(viewId == R.id.msdk_login_ui_forgot_password) {
            MSDKLog.d("MSDKLoginUI - forget password clicked");
            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }
            listener.onForgetPasswordClick();
        }
    }

    public void setListener(OnClickListener clickListener) {
        this.listener = clickListener;
    }

    /**
     * Throws if called after destoryView, because the root view reference is cleared there.
     */
    public void setVisibility(int visibility) {
        mMobileEmailLayout.setVisibility(visibility);
    }

    /**
     * Removes this object as click handler from the three clickable views so they no longer reach
     * onClick, then clears every view reference.
     */
    public void destoryView() {
        MSDKLog.d("MSDKLoginUIMobileEmailLayout destroyed.");
        mMobileEmailEnterEditText = null;
        mPasswordEnterEditText = null;
        if (null != mForgetPasswordTextView) {
            mForgetPasswordTextView.setOnClickListener(null);
            mForgetPasswordTextView = null;
        }
        if (null != mLoginButton) {
            mLoginButton.setOnClickListener(null);
            mLoginButton = null;
        }
        if (null != mRegisterTextView) {
            mRegisterTextView.setOnClickListener(null);
            mRegisterTextView = null;
        }
        mMobileEmailLayout = null;
        mLoginUIMobileEmailViewStub = null;
    }

    /**
     * Host hooks: login fires after the login request is sent, the other two on plain link clicks.
     */
    public interface OnClickListener {
        void onLoginButtonClick();
        void onRegisterButtonClick();
        void onForgetPasswordClick();
    }
}
