/*
 * Runs the shared code-form tests on the register form, built with a 60-second countdown and code
 * type 0, and adds the register path. Registering goes through Login.login with the typed fields
 * carried in the extra JSON.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;

import com.tencent.gcloud.msdk.core.R;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class MSDKLoginUIRegisterLayoutTest extends CodeFormTestBase {
    private MSDKLoginUIRegisterLayout form;

    public MSDKLoginUIRegisterLayoutTest() {
        super(0, R.id.msdk_register_send_verification_code, R.id.msdk_register_account_register_button,
                R.id.msdk_register_enter_mobile_email, R.id.msdk_register_enter_password,
                R.id.msdk_register_enter_password_again, R.id.msdk_register_enter_verfication_code);
    }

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

    /**
     * These hooks only forward to the form so the shared tests can reach it.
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
    public void registersAndTellsListener() {
        fill("user@example.com", "secret123", "secret123", "0123456");
        click(submit);
        // The typed code 0123456 is expected as the number 123456, without its leading zero.
        // isNeedVerify is 1 and extraJson is an empty string.
        assertEquals(List.of("MSDKPlatform.Login.login(Email, , , {\"type\":\"register\",\"account\":\"user@example.com\","
                + "\"password\":\"secret123\",\"verifyCode\":123456,\"isNeedVerify\":1,\"extraJson\":\"\"})"), platformCalls());
        assertEquals(List.of("register"), told);
    }

    @Test
    public void mobileNumberGetsCodeThroughSms() {
        fill("+15550101234", "", "", "");
        click(R.id.msdk_register_send_verification_code);
        // An account of digits with a leading plus asks for its code on the SMS channel, with code
        // type 0.
        assertEquals(List.of("MSDKPlatform.Account.requestVerifyCode(SMS, +15550101234, 0, , en, {})"), platformCalls());
    }
}
