/*
 * Runs the shared code-form tests on the forgot-password form, built on the stub with a 60-second
 * countdown and code type 1, and adds the reset path. The listener records send and reset in told,
 * so the tests see which button reached it.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;

import com.tencent.gcloud.msdk.core.R;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class MSDKLoginUIForgetPasswordLayoutTest extends CodeFormTestBase {
    private MSDKLoginUIForgetPasswordLayout form;

    public MSDKLoginUIForgetPasswordLayoutTest() {
        super(1, R.id.msdk_forget_password_send_verification_code, R.id.msdk_forget_password_reset_button,
                R.id.msdk_forget_password_enter_mobile_email, R.id.msdk_forget_password_enter_password,
                R.id.msdk_forget_password_enter_password_again, R.id.msdk_forget_password_enter_verfication_code);
    }

    @Before
    public void openForm() {
        form = new MSDKLoginUIForgetPasswordLayout(activity, stub, 60);
        form.setListener(new MSDKLoginUIForgetPasswordLayout.OnClickListener() {
            public void onSendVerificationCodeButtonClick() {
                told.add("send");
            }

            public void onResetPasswordButtonClick() {
                told.add("reset");
            }
        });
    }

    /**
     * These hooks only forward to the form, so CodeFormTestBase's tests can call it without
     * knowing its type.
     */
    protected void cancelTimer() {
        form.cancelTimer();
    }

    protected void clearAllEditTextContents() {
        form.clearAllEditTextContents();
    }

    protected void destoryView() {
        form.destoryView();
    }

    protected List<String> getters() {
        return List.of(form.getMobileEmailText(), form.getLoginPassword(), form.getLoginPasswordAgain(),
                form.getVerificationCode());
    }

    @Test
    public void resetsPasswordAndTellsListener() {
        fill("user@example.com", "newsecret1", "newsecret1", "123456");
        click(submit);
        // resetPassword gets the code as the number 123456, an empty area code and {} as extra
        // JSON. The channel follows the account: Email for an address here, SMS for a mobile
        // number in the next test.
        assertEquals(List.of("MSDKPlatform.Account.resetPassword(Email, user@example.com, newsecret1, 123456, , {})"),
                platformCalls());
        assertEquals(List.of("reset"), told);
    }

    @Test
    public void mobileNumberResetsThroughSms() {
        fill("+15550101234", "newsecret1", "newsecret1", "123456");
        click(submit);
        assertEquals(List.of("MSDKPlatform.Account.resetPassword(SMS, +15550101234, newsecret1, 123456, , {})"),
                platformCalls());
    }
}
