/*
 * Inflates a registration form from a ViewStub and acts on taps of its two buttons, both routed
 * through onClick by view id. The send button checks the account text, classifies it as email or
 * mobile, asks MSDKPlatform.Account for a verification code and locks itself behind a per-second
 * countdown. The register button checks code, account and both passwords in turn, then hands them
 * as JSON to MSDKPlatform.Login.login. The optional OnClickListener is told only after a platform
 * call has been made. cancelTimer and destoryView stop the countdown, and setVisibility and
 * clearAllEditTextContents must run before destoryView because they do not null-check the fields
 * it clears.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the inflated views and the countdown for one stub, and is itself the click listener of both
 * buttons.
 */
public class MSDKLoginUIRegisterLayout implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Countdown length in seconds; it becomes both the first button label and the timer length in
     * milliseconds.
     */
    private int mCountDownTime;
    /**
     * Holds the most recently started countdown so cancelTimer and destoryView can stop it; the
     * disabled button keeps a second one from starting while it runs.
     */
    private CountDownTimer timer;

    private ViewStub mRegisterAccountViewStub;
    private ViewGroup mRegisterAccountLayout;
    private MSDKLoginUIClearableEditTextView mEnterMobileEmailEditText;
    private MSDKLoginUIEditTextView mEnterPasswordEditText;
    private MSDKLoginUIEditTextView mEnterPasswordAgainEditText;
    private MSDKLoginUIEditTextView mEnterVerificationCodeEditText;
    private Button mSendVerificationCodeButton;
    private Button mRegisterAccountButton;
    /**
     * Optional; when null, a successful click only writes a log line.
     */
    private OnClickListener listener;

    /**
     * Inflation happens here, once, and a ViewStub can be inflated only once, so each stub backs a
     * single instance of this class.
     */
    public MSDKLoginUIRegisterLayout(final Activity activity, ViewStub viewStub, int countDownTime) {
        this.mActivity = activity;
        this.mCountDownTime = countDownTime;
        this.mRegisterAccountViewStub = viewStub;

        // The layout resource has to be set before inflate, or the stub has nothing to inflate.
        this.mRegisterAccountViewStub.setLayoutResource(R.layout.layout_msdk_register_account);
        mRegisterAccountLayout = (ViewGroup) this.mRegisterAccountViewStub.inflate();

        mEnterMobileEmailEditText = mRegisterAccountLayout.findViewById(R.id.msdk_register_enter_mobile_email);

        mEnterPasswordEditText = mRegisterAccountLayout.findViewById(R.id.msdk_register_enter_password);
        // Both password fields mask their text; the verification-code field keeps its
        // layout-defined input type.
        mEnterPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mEnterPasswordAgainEditText = mRegisterAccountLayout.findViewById(R.id.msdk_register_enter_password_again);
        mEnterPasswordAgainEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mEnterVerificationCodeEditText = mRegisterAccountLayout.findViewById(R.id.msdk_register_enter_verfication_code);

        mSendVerificationCodeButton = mRegisterAccountLayout.findViewById(R.id.msdk_register_send_verification_code);
        // Both buttons share this object as listener, so onClick must tell them apart by view id.
        mSendVerificationCodeButton.setOnClickListener(this);

        mRegisterAccountButton = mRegisterAccountLayout.findViewById(R.id.msdk_register_account_register_button);
        mRegisterAccountButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // All four fields are read up front for either button, so onClick must not run after
        // destoryView has cleared them.
        int id = v.getId();

        String account = mEnterMobileEmailEditText.getText().toString();
        String password = mEnterPasswordEditText.getText().toString();
        String password_again = mEnterPasswordAgainEditText.getText().toString();
        String verificationCode = mEnterVerificationCodeEditText.getText().toString();

        // Stays empty on every early return; each path that reaches a platform call first sets it
        // to "Email" or "SMS".
        String resTypeString = "";

        if ( R.id.msdk_register_send_verification_code == id ) {

            // check account is empty or not
            if ( IT.isEmpty(account) ) {
                MSDKLog.d("the input account is empty");

                int please_enter_mobile_email_res_id = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String please_enter_mobile_email_res_string = mActivity.getResources().getString(please_enter_mobile_email_res_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, please_enter_mobile_email_res_string);

                return;

            }

            // Email is tested before mobile, so text that would pass both checks is sent over the
            // Email channel.
            if ( MSDKLoginUIUtils.isValidEmail(account) ) {

                MSDKLog.d("the input is valid email: " + account);

                resTypeString = "Email";

            } else if ( MSDKLoginUIUtils.isValidMobile(account) ) {

                MSDKLog.d("the input is valid mobile number: " + account);

                resTypeString = "SMS";

            } else {

                MSDKLog.d("the email or mobile number is invalid: " + account);

                int please_enter_valid_email_mobile_number_res_id = ResourceUtil.getStringId(mActivity, "please_enter_valid_email_mobile_number");
                String please_enter_valid_email_mobile_number_res_string = mActivity.getResources().getString(please_enter_valid_email_mobile_number_res_id);

                MSDKLoginUIToast.getInstance().showToast(mActivity, please_enter_valid_email_mobile_number_res_string);

                return;

            }


            // Sends the classified channel and the account with fixed remaining arguments, the
            // last being an empty JSON object "{}".
            MSDKPlatform.Account.requestVerifyCode(
                                        resTypeString,
                                        account,
                                        0,
                                        "",
                                        "en",
                                        new JSONObject().toString());

            // Disabling the button blocks a second request and a second timer until the countdown
            // ends or cancelTimer runs.
            mSendVerificationCodeButton.setEnabled(false);

            mSendVerificationCodeButton.setText(String.valueOf(mCountDownTime) +"s");
            // With mCountDownTime 60 the timer lasts 60000 ms and ticks each 1000 ms; the label
            // starts at "60s", and a tick with 59400 ms left shows "59s", because integer division
            // drops the fraction.
            timer = new CountDownTimer(mCountDownTime*1000,1000) {
                public void onTick(long millisUntilFinished) {
                    // destoryView cancels the timer before it nulls the button; the check keeps
                    // the callbacks off a released view all the same.
                    if (mSendVerificationCodeButton != null) {
                        mSendVerificationCodeButton.setText(String.valueOf(millisUntilFinished/1000)+"s");
                    }
                }

                public void onFinish() {
                    // On finish the button is re-enabled and its label switches to the resend
                    // string, found by resource name.
                    if (mSendVerificationCodeButton != null) {
                        mSendVerificationCodeButton.setEnabled(true);
                        int resid = ResourceUtil.getStringId(mActivity, "resend_verification_code");
                        String newText = mActivity.getResources().getString(resid);
                        mSendVerificationCodeButton.setText(newText);
                    }

                }

            }.start();

            // Reached only after the request was sent; every validation failure above returns
            // without notifying the listener.
            if ( listener == null ) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
            } else {
                listener.onSendVerificationButtonClick();
            }

        } else if ( R.id.msdk_register_account_register_button == id ) { // Register button is clicked

            // check verification code is empty or not
            if ( IT.isEmpty(verificationCode) ) {
                MSDKLog.d("the verification code is empty");

                int please_enter_verification_code_res_id = ResourceUtil.getStringId(mActivity, "please_enter_verification_code");
                String please_enter_verification_code_res_string = mActivity.getResources().getString(please_enter_verification_code_res_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, please_enter_verification_code_res_string);

                return;
            }

            int verificationCodeInt = 0;

            // convert verification code string to int
            try{

                // Leading zeros are lost, so "001234" is sent as 1234; letters or values outside
                // the int range throw and are reported as an incorrect code.
                verificationCodeInt = Integer.parseInt(verificationCode);

            } catch (NumberFormatException e) {

                MSDKLog.d("verification code string to int error: " + e.getMessage());

                int please_enter_correct_verification_code_res_id = ResourceUtil.getStringId(mActivity, "please_enter_correct_verification_code");
                String please_enter_correct_verification_code_res_string = mActivity.getResources().getString(please_enter_correct_verification_code_res_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, please_enter_correct_verification_code_res_string);

                return ;
            }


            // check account is empty or not
            if ( IT.isEmpty(account) ) {
                MSDKLog.d("the input account is empty");

                int please_enter_mobile_email_res_id = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String please_enter_mobile_email_res_string = mActivity.getResources().getString(please_enter_mobile_email_res_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, please_enter_mobile_email_res_string);

                return ;
            }

            // Same email-before-mobile classification as the send branch, so a code requested over
            // one channel is checked against the same channel at registration.
            if ( MSDKLoginUIUtils.isValidEmail(account) ) {

                MSDKLog.d("the input is valid email: " + account);

                resTypeString = "Email";

            } else if ( MSDKLoginUIUtils.isValidMobile(account) ) {

                MSDKLog.d("the input is valid mobile number: " + account);

                resTypeString = "SMS";

            } else {

                MSDKLog.d("the email or mobile number is invalid: " + account);

                int please_enter_valid_email_mobile_number_res_id = ResourceUtil.getStringId(mActivity, "please_enter_valid_email_mobile_number");
                String please_enter_valid_email_mobile_number_res_string = mActivity.getResources().getString(please_enter_valid_email_mobile_number_res_id);

                MSDKLoginUIToast.getInstance().showToast(mActivity, please_enter_valid_email_mobile_number_res_string);

                return;

            }


            // check password is empty and password again is empty or not
            if ( IT.isEmpty(password) ) {
                MSDKLog.d("the input password is empty");

                int please_enter_login_password_res_id = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String please_enter_login_password_res_string = mActivity.getResources().getString(please_enter_login_password_res_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, please_enter_login_password_res_string);

                return ;
            }

            if ( IT.isEmpty(password_again) ) {
                MSDKLog.d("the input password again is empty");

                int please_enter_login_password_again_res_id = ResourceUtil.getStringId(mActivity, "please_enter_login_password_again");
                String please_enter_login_password_again_res_string = mActivity.getResources().getString(please_enter_login_password_again_res_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, please_enter_login_password_again_res_string);

                return ;
            }

            // 密码长度小于8个字符
            if ( (password.length() < 8) || (password_again.length() < 8) ) {
                MSDKLog.d("the input password is too short");

                int please_enter_login_password_res_id = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String please_enter_login_password_res_string = mActivity.getResources().getString(please_enter_login_password_res_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, please_enter_login_password_res_string);

                return ;
            }



            // check password and password again is the same or not
            if ( !password.equals(password_again) ) {
                int two_password_are_different_res_id = ResourceUtil.getStringId(mActivity, "two_password_are_different");
                String two_password_are_different_res_string = mActivity.getResources().getString(two_password_are_different_res_id);
                MSDKLoginUIToast.getInstance().showToast(mActivity, two_password_are_different_res_string);

                return ;
            }

            // Payload for the login call; the code goes in as the parsed int, the verify flag is
            // fixed at 1 and the extra JSON is an empty string.
            JSONObject loginDic = new JSONObject();
            try {
                loginDic.put(MSDKLoginUIConst.MSDK_LOGIN_UI_TYPE, "register");
                loginDic.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT, account);
                loginDic.put(MSDKLoginUIConst.MSDK_LOGIN_UI_PASSWORD, password);
                loginDic.put(MSDKLoginUIConst.MSDK_LOGIN_UI_VERIFYCODE, verificationCodeInt);
                loginDic.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ISNEEDVERIFY, 1);
                loginDic.put(MSDKLoginUIConst.MSDK_LOGIN_UI_EXTRAJSON, "");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Registration goes through the login entry point with the classified channel and
            // empty strings for the two middle arguments.
            MSDKPlatform.Login.login(resTypeString, "", "", loginDic.toString());

            // As with the send button, the listener hears only about a request that was actually
            // made.
            if ( listener == null ) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
            } else {
                listener.onRegisterAccountButtonClick();
            }

        }
    }

    /**
     * Returns "" rather than failing once destoryView has nulled the field; the other three
     * getters follow the same rule.
     */
    public String getMobileEmailText() {
        if ( mEnterMobileEmailEditText != null ) {
            return mEnterMobileEmailEditText.getText().toString();
        }

        return "";
    }

    public String getLoginPassword() {
        if ( mEnterPasswordEditText != null ) {
            return mEnterPasswordEditText.getText().toString();
        }

        return "";
    }

    public String getLoginPasswordAgain() {

        if ( mEnterPasswordAgainEditText != null ) {
            return mEnterPasswordAgainEditText.getText().toString();
        }
        return "";
    }

    public String getVerificationCode() {

        if ( mEnterVerificationCodeEditText != null ) {
            return mEnterVerificationCodeEditText.getText().toString();
        }
        return "";
    }

    /**
     * No null check, so calling this after destoryView throws NullPointerException.
     */
    public void setVisibility(int visibility) {
        mRegisterAccountLayout.setVisibility(visibility);
    }

    /**
     * Empties the fields but leaves any running countdown and the button state alone.
     */
    public void clearAllEditTextContents() {
        mEnterMobileEmailEditText.setText("");
        mEnterPasswordEditText.setText("");
        mEnterPasswordAgainEditText.setText("");
        mEnterVerificationCodeEditText.setText("");
    }

    /**
     * May be set or replaced at any time, and null turns callbacks off; onClick reads it at each
     * tap.
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stops a running countdown, so its pending callbacks no longer hold the layout and activity,
     * and drops view references and click listeners.
     */
    public void destoryView() {
        MSDKLog.d("MSDKLoginUIRegisterLayout destroyed.");
        if (timer != null) {
            timer.cancel();
        }

        // The edit-text fields are nulled without detaching anything, while the buttons below also
        // lose this object as their click listener.
        mEnterMobileEmailEditText = null;
        mEnterPasswordEditText = null;

        mEnterPasswordAgainEditText = null;
        mEnterVerificationCodeEditText = null;

        // Removing the listener before dropping the reference stops the still-attached view from
        // holding on to this object.
        if ( mSendVerificationCodeButton != null ) {
            mSendVerificationCodeButton.setOnClickListener(null);
            mSendVerificationCodeButton = null;
        }

        if ( mRegisterAccountButton != null ) {
            mRegisterAccountButton.setOnClickListener(null);
            mRegisterAccountButton = null;
        }

        // The stub reference goes too; it was already consumed by inflate and cannot be inflated
        // again.
        mRegisterAccountLayout = null;
        mRegisterAccountViewStub = null;
    }

    /**
     * Stops the countdown early and restores the button at once, so a new code can be requested
     * without waiting.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }

        // The null check lets this run after destoryView, though the activity reference is still
        // used to load the label.
        if ( mSendVerificationCodeButton != null ) {
            mSendVerificationCodeButton.setEnabled(true);

            // Loads the resend label by R.string id, the same resource onFinish finds by name, so
            // both paths show the same text.
            String resend_verification_code_res_string = mActivity.getResources().getString(R.string.resend_verification_code);
            mSendVerificationCodeButton.setText(resend_verification_code_res_string);
        }

    }

    /**
     * Callbacks fire after the matching platform request, never on a tap that fails validation.
     */
    public interface OnClickListener {
        void onSendVerificationButtonClick();
        void onRegisterAccountButtonClick();
    }
}
