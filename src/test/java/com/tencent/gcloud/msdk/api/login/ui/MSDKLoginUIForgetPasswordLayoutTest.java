package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;

import com.tencent.gcloud.msdk.core.R;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class MSDKLoginUIForgetPasswordLayoutTest extends FormTestBase {
    private static final int SEND = R.id.msdk_forget_password_send_verification_code;
    private static final int RESET = R.id.msdk_forget_password_reset_button;
    private MSDKLoginUIForgetPasswordLayout form;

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

    private void fill(String account, String password, String passwordAgain, String code) {
        type(R.id.msdk_forget_password_enter_mobile_email, account);
        type(R.id.msdk_forget_password_enter_password, password);
        type(R.id.msdk_forget_password_enter_password_again, passwordAgain);
        type(R.id.msdk_forget_password_enter_verfication_code, code);
    }

    @Test
    public void sendsCodeAndCountsDown() {
        fill("user@example.com", "", "", "");
        click(SEND);
        assertEquals(List.of("MSDKPlatform.Account.requestVerifyCode(Email, user@example.com, 1, , en, {})"), platformCalls());
        assertEquals(List.of("send"), told);
        assertCountdown(SEND);
    }

    @Test
    public void cancelTimerEndsCountdown() {
        fill("user@example.com", "", "", "");
        click(SEND);
        assertCancelTimerEndsCountdown(SEND, form::cancelTimer);
    }

    @Test
    public void resetsPasswordAndTellsListener() {
        fill("user@example.com", "newsecret1", "newsecret1", "123456");
        click(RESET);
        assertEquals(List.of("MSDKPlatform.Account.resetPassword(Email, user@example.com, newsecret1, 123456, , {})"),
                platformCalls());
        assertEquals(List.of("reset"), told);
    }

    @Test
    public void mobileNumberResetsThroughSms() {
        fill("+15550101234", "newsecret1", "newsecret1", "123456");
        click(RESET);
        assertEquals(List.of("MSDKPlatform.Account.resetPassword(SMS, +15550101234, newsecret1, 123456, , {})"),
                platformCalls());
    }

    @Test
    public void refusesBadInputWithItsTip() {
        assertRefused(SEND, R.string.please_enter_mobile_email);
        fill("user@", "", "", "");
        assertRefused(SEND, R.string.please_enter_valid_email_mobile_number);

        fill("user@example.com", "secret123", "secret123", "");
        assertRefused(RESET, R.string.please_enter_verification_code);
        fill("user@example.com", "secret123", "secret123", "12ab");
        assertRefused(RESET, R.string.please_enter_correct_verification_code);
        fill("", "secret123", "secret123", "123456");
        assertRefused(RESET, R.string.please_enter_mobile_email);
        fill("user@", "secret123", "secret123", "123456");
        assertRefused(RESET, R.string.please_enter_valid_email_mobile_number);
        fill("user@example.com", "", "secret123", "123456");
        assertRefused(RESET, R.string.please_enter_login_password);
        fill("user@example.com", "secret123", "", "123456");
        assertRefused(RESET, R.string.please_enter_login_password_again);
        fill("user@example.com", "secret1", "secret1", "123456");
        assertRefused(RESET, R.string.please_enter_login_password);
        fill("user@example.com", "secret123", "secret124", "123456");
        assertRefused(RESET, R.string.two_password_are_different);
    }

    @Test
    public void clearsFieldsAndDetachesOnDestoryView() {
        fill("user@example.com", "secret123", "secret123", "123456");
        form.clearAllEditTextContents();
        for (int id : new int[] {R.id.msdk_forget_password_enter_mobile_email, R.id.msdk_forget_password_enter_password,
                R.id.msdk_forget_password_enter_password_again, R.id.msdk_forget_password_enter_verfication_code}) {
            assertEquals("", view(id).getText().toString());
        }
        fill("user@example.com", "secret123", "secret123", "123456");
        form.destoryView();
        assertEquals(List.of("", "", "", ""), List.of(form.getMobileEmailText(), form.getLoginPassword(),
                form.getLoginPasswordAgain(), form.getVerificationCode()));
        assertDetached(SEND, RESET);
    }
}
