/*
 * Drives the forgot-password screen: it inflates its layout into the supplied ViewStub, reads the
 * account, new password, repeated password and verification code fields, and on its two button
 * clicks validates the input, calls MSDKPlatform.Account, then notifies an optional
 * OnClickListener. Sending a code also starts a CountDownTimer that keeps the send button disabled
 * for mCountDownTime seconds; cancelTimer ends it early and restores the button. destoryView drops
 * every view reference, so the getters return empty strings afterwards, while
 * clearAllEditTextContents and onClick, which do not null-check, must only run before it.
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

import org.json.JSONObject;

/**
 * Acts as the click handler for both of its own buttons and dispatches on the clicked view's id.
 */
public class MSDKLoginUIForgetPasswordLayout implements View.OnClickListener {
    // 重新获取验证码的间隔时间，单位为 s
    private int mCountDownTime;
    /**
     * Root view returned by inflating the stub; setVisibility shows or hides the whole form
     * through it.
     */
    private ViewGroup mForgetPasswordLayout;
    private Activity mActivity;
    private ViewStub mForgotPasswordViewStub;
    private MSDKLoginUIClearableEditTextView mEnterMobileEmailEditText;
    private MSDKLoginUIEditTextView mEnterPasswordEditText;
    private MSDKLoginUIEditTextView mEnterPasswordAgainEditText;
    private MSDKLoginUIEditTextView mEnterVerificationCodeEditText;
    private Button mSendVerificationCodeButton;
    private Button mResetPasswordButton;
    /**
     * Optional host callback, told about a click only after the platform request for it was sent;
     * null is allowed and only logged.
     */
    private OnClickListener listener;
    /**
     * Holds the last started countdown so cancelTimer can stop it; each send click replaces it
     * with a new one.
     */
    private CountDownTimer timer;

    /**
     * The layout resource must be set before inflate, because a ViewStub inflates whatever
     * resource it holds at that moment and can be inflated only once, so this constructor must not
     * be run twice on the same stub.
     */
    public MSDKLoginUIForgetPasswordLayout(Activity activity, ViewStub viewStub, int countDownTime) {
        mActivity = activity;
        mCountDownTime = countDownTime;
        mForgotPasswordViewStub = viewStub;
        mForgotPasswordViewStub.setLayoutResource(R.layout.layout_msdk_forget_password);
        mForgetPasswordLayout = (ViewGroup) mForgotPasswordViewStub.inflate();

        mEnterMobileEmailEditText = mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_enter_mobile_email);

        mEnterPasswordEditText = mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_enter_password);
        // Both password fields get the password variation so typed characters are masked.
        mEnterPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mEnterPasswordAgainEditText = mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_enter_password_again);
        mEnterPasswordAgainEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mEnterVerificationCodeEditText = mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_enter_verfication_code);

        mSendVerificationCodeButton = mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_send_verification_code);
        mSendVerificationCodeButton.setOnClickListener(this);

        mResetPasswordButton = mForgetPasswordLayout.findViewById(R.id.msdk_forget_password_reset_button);
        mResetPasswordButton.setOnClickListener(this);
    }

    /**
     * Returns an empty string rather than null once destoryView has cleared the field; the other
     * getters follow the same rule.
     */
    public String getMobileEmailText() {
        if (mEnterMobileEmailEditText != null) {
            return mEnterMobileEmailEditText.getText().toString();
        }
        return "";
    }

    public String getLoginPassword() {
        if (mEnterPasswordEditText != null) {
            return mEnterPasswordEditText.getText().toString();
        }
        return "";
    }

    public String getLoginPasswordAgain() {
        if (mEnterPasswordAgainEditText != null) {
            return mEnterPasswordAgainEditText.getText().toString();
        }
        return "";
    }

    public String getVerificationCode() {
        if (mEnterVerificationCodeEditText != null) {
            return mEnterVerificationCodeEditText.getText().toString();
        }
        return "";
    }

    public void setVisibility(int visibility) {
        mForgetPasswordLayout.setVisibility(visibility);
    }

    /**
     * Dereferences the fields without null checks, so it is only valid before destoryView.
     */
    public void clearAllEditTextContents() {
        mEnterMobileEmailEditText.setText("");
        mEnterPasswordEditText.setText("");
        mEnterPasswordAgainEditText.setText("");
        mEnterVerificationCodeEditText.setText("");
    }

    @Override
    public void onClick(View view) {
        // All four fields are read up front for either button, so the handler relies on the views
        // still being held.
        final int id = view.getId();
        final String account = mEnterMobileEmailEditText.getText().toString();
        final String password = mEnterPasswordEditText.getText().toString();
        final String password_again = mEnterPasswordAgainEditText.getText().toString();
        String verification_code = mEnterVerificationCodeEditText.getText().toString();

        // Send-code path: account must be non-empty and classify as email or mobile before any
        // request is made.
        if (R.id.msdk_forget_password_send_verification_code == id) {
            if (IT.isEmpty(account)) {
                MSDKLog.d("the input account is empty");
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            String accountType = "SMS";
            // Email is tested first, so input accepted by both checks is sent as "Email"; the
            // initial "SMS" value is always overwritten or the method returns.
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

            // The request is sent before the listener is consulted, so a missing listener never
            // stops the code from being requested.
            MSDKPlatform.Account.requestVerifyCode(accountType,
                    account,
                    1,
                    "",
                    "en",
                    new JSONObject().toString());
            // 设置按钮经过倒计时，方可重新点击
            mSendVerificationCodeButton.setEnabled(false);
            // Shows the full duration immediately, e.g. "60s" for 60, because the first onTick
            // arrives only after the timer starts.
            mSendVerificationCodeButton.setText(mCountDownTime + "s");
            // Counts down mCountDownTime * 1000 ms in 1000 ms steps; with 60 the first tick
            // typically reports about 59999 ms, shown as "59s" by integer division.
            timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // destoryView cancels the timer before it nulls the button; the check in both
                    // callbacks keeps them off a released view all the same.
                    if (mSendVerificationCodeButton != null)
                        mSendVerificationCodeButton.setText((millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    if (mSendVerificationCodeButton != null) {
                        mSendVerificationCodeButton.setEnabled(true);
                        mSendVerificationCodeButton.setText(R.string.resend_verification_code);
                    }
                }
            }.start();

            // Only the listener call is skipped when none is set; the countdown has already
            // started.
            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }
            listener.onSendVerificationCodeButtonClick();
        } else if (R.id.msdk_forget_password_reset_button == id) {
            // Reset path checks run in a fixed order: code present, code numeric, account present,
            // account type, both passwords present, both at least 8 characters, then equal; the
            // first failure shows its tip and stops.
            if (IT.isEmpty(verification_code)) {
                MSDKLog.d("the verification code is empty");
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_verification_code");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            int verificationCode;
            try {
                // The code is passed on as an int: "123456" becomes 123456, while letters or a
                // value beyond the int range throw and show the correct-code tip.
                verificationCode = Integer.parseInt(verification_code);
            } catch (NumberFormatException e) {
                MSDKLog.d("verification code string to int error: " + e.getMessage());
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_correct_verification_code");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            if (IT.isEmpty(account)) {
                MSDKLog.d("the input account is empty");
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_mobile_email");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            String accountType = "SMS";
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

            if (IT.isEmpty(password)) {
                MSDKLog.d("the input password is empty");
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            if (IT.isEmpty(password_again)) {
                MSDKLog.d("the input password again is empty");
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_login_password_again");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            // Too-short input reuses the generic enter-password tip rather than a length-specific
            // message.
            if (password.length() < 8 || password_again.length() < 8) {
                MSDKLog.d("the input password is too short");
                int tipsId = ResourceUtil.getStringId(mActivity, "please_enter_login_password");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            // Equality is only compared after both lengths pass, so "abc" and "abd" report the
            // short-password tip, not the mismatch.
            if (false == password.equals(password_again)) {
                int tipsId = ResourceUtil.getStringId(mActivity, "two_password_are_different");
                String tips = mActivity.getResources().getString(tipsId);
                MSDKLoginUIToast.getInstance().showToast(mActivity, tips);
                return;
            }

            // accountType here comes from the same email-then-mobile classification as the send
            // path.
            MSDKPlatform.Account.resetPassword(accountType,
                    account,
                    password,
                    verificationCode,
                    "",
                    new JSONObject().toString());

            if (listener == null) {
                MSDKLog.d("Please set MSDKLoginUIMobileEmailLayout.OnClickListener if you want to handle the click event");
                return;
            }
            listener.onResetPasswordButtonClick();
        }
    }

    public void setListener(OnClickListener clickListener) {
        this.listener = clickListener;
    }

    /**
     * Cancels a running timer, so its pending callbacks no longer hold the layout and activity,
     * detaches click listeners from the buttons and nulls all view references.
     */
    public void destoryView() {
        MSDKLog.d("MSDKLoginUIForgetPasswordLayout destroyed.");
        if (timer != null) {
            timer.cancel();
        }
        mEnterMobileEmailEditText = null;
        mEnterPasswordEditText = null;
        mEnterPasswordAgainEditText = null;
        mEnterVerificationCodeEditText = null;
        if (null != mSendVerificationCodeButton) {
            mSendVerificationCodeButton.setOnClickListener(null);
            mSendVerificationCodeButton = null;
        }
        if (null != mResetPasswordButton) {
            mResetPasswordButton.setOnClickListener(null);
            mResetPasswordButton = null;
        }
        mForgetPasswordLayout = null;
        mForgotPasswordViewStub = null;
    }

    /**
     * Safe to call before any code was sent or after destoryView, since both the timer and the
     * button are null-checked.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (mSendVerificationCodeButton != null) {
            mSendVerificationCodeButton.setEnabled(true);
            mSendVerificationCodeButton.setText(R.string.resend_verification_code);
        }
    }

    /**
     * Host hooks fired after the matching platform request has been issued.
     */
    public interface OnClickListener {
        void onSendVerificationCodeButtonClick();
        void onResetPasswordButtonClick();
    }
}
