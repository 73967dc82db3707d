package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;

import com.tencent.gcloud.msdk.core.R;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class MSDKLoginUIRegisterLayoutTest extends FormTestBase {
    private static final int SEND = R.id.msdk_register_send_verification_code;
    private static final int REGISTER = R.id.msdk_register_account_register_button;
    private MSDKLoginUIRegisterLayout form;

    @Before
    public void openForm() {
        form = new MSDKLoginUIRegisterLayout(activity, stub, 60);
        form.setListener(new MSDKLoginUIRegisterLayout.OnClickListener() {
            public void onSendVerificationButtonClick() {
                told.add("send");
            }

            public void onRegisterAccountButtonClick() {
                told.add("register");
            }
        });
    }

    private void fill(String account, String password, String passwordAgain, String code) {
        type(R.id.msdk_register_enter_mobile_email, account);
        type(R.id.msdk_register_enter_password, password);
        type(R.id.msdk_register_enter_password_again, passwordAgain);
        type(R.id.msdk_register_enter_verfication_code, code);
    }

    @Test
    public void sendsCodeAndCountsDown() {
        fill("user@example.com", "", "", "");
        click(SEND);
        assertEquals(List.of("MSDKPlatform.Account.requestVerifyCode(Email, user@example.com, 0, , en, {})"), platformCalls());
        assertEquals(List.of("send"), told);
        assertCountdown(SEND);
    }

    @Test
    public void mobileNumberGetsCodeThroughSms() {
        fill("+15550101234", "", "", "");
        click(SEND);
        assertEquals(List.of("MSDKPlatform.Account.requestVerifyCode(SMS, +15550101234, 0, , en, {})"), platformCalls());
    }

    @Test
    public void cancelTimerEndsCountdown() {
        fill("user@example.com", "", "", "");
        click(SEND);
        assertCancelTimerEndsCountdown(SEND, form::cancelTimer);
    }

    @Test
    public void registersAndTellsListener() {
        fill("user@example.com", "secret123", "secret123", "0123456");
        click(REGISTER);
        assertEquals(List.of("MSDKPlatform.Login.login(Email, , , {\"type\":\"register\",\"account\":\"user@example.com\","
                + "\"password\":\"secret123\",\"verifyCode\":123456,\"isNeedVerify\":1,\"extraJson\":\"\"})"), platformCalls());
        assertEquals(List.of("register"), told);
    }

    @Test
    public void refusesBadInputWithItsTip() {
        assertRefused(SEND, R.string.please_enter_mobile_email);
        fill("user@", "", "", "");
        assertRefused(SEND, R.string.please_enter_valid_email_mobile_number);

        fill("user@example.com", "secret123", "secret123", "");
        assertRefused(REGISTER, R.string.please_enter_verification_code);
        fill("user@example.com", "secret123", "secret123", "12ab");
        assertRefused(REGISTER, R.string.please_enter_correct_verification_code);
        fill("", "secret123", "secret123", "123456");
        assertRefused(REGISTER, R.string.please_enter_mobile_email);
        fill("user@", "secret123", "secret123", "123456");
        assertRefused(REGISTER, R.string.please_enter_valid_email_mobile_number);
        fill("user@example.com", "", "secret123", "123456");
        assertRefused(REGISTER, R.string.please_enter_login_password);
        fill("user@example.com", "secret123", "", "123456");
        assertRefused(REGISTER, R.string.please_enter_login_password_again);
        fill("user@example.com", "secret1", "secret1", "123456");
        assertRefused(REGISTER, R.string.please_enter_login_password);
        fill("user@example.com", "secret123", "secret124", "123456");
        assertRefused(REGISTER, R.string.two_password_are_different);
    }

    @Test
    public void clearsFieldsAndDetachesOnDestoryView() {
        fill("user@example.com", "secret123", "secret123", "123456");
        form.clearAllEditTextContents();
        for (int id : new int[] {R.id.msdk_register_enter_mobile_email, R.id.msdk_register_enter_password,
                R.id.msdk_register_enter_password_again, R.id.msdk_register_enter_verfication_code}) {
            assertEquals("", view(id).getText().toString());
        }
        fill("user@example.com", "secret123", "secret123", "123456");
        form.destoryView();
        assertEquals(List.of("", "", "", ""), List.of(form.getMobileEmailText(), form.getLoginPassword(),
                form.getLoginPasswordAgain(), form.getVerificationCode()));
        assertDetached(SEND, REGISTER);
    }
}
