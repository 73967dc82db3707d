/*
 * Drives the login form on the stub. logIn types an account and a password and clicks log in, and
 * the tests then read the logged Login.login call, the told list and the latest toast. Unlike the
 * code forms, login sends the account and password inside the extra JSON, with type login, and
 * leaves permissions and sub-channel empty. The last test touches the account field directly to
 * check its clear icon.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.gcloud.msdk.core.R;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class MSDKLoginUIMobileEmailLayoutTest extends FormTestBase {
    private MSDKLoginUIMobileEmailLayout form;

    @Before
    public void openForm() {
        form = new MSDKLoginUIMobileEmailLayout(activity, stub);
        form.setListener(new MSDKLoginUIMobileEmailLayout.OnClickListener() {
            public void onLoginButtonClick() {
                told.add("login");
            }

            public void onRegisterButtonClick() {
                told.add("register");
            }

            public void onForgetPasswordClick() {
                told.add("forgot");
            }
        });
    }

    private void logIn(String account, String password) {
        type(R.id.msdk_login_ui_mobile_email_enter, account);
        type(R.id.msdk_login_ui_password_enter, password);
        click(R.id.msdk_login_ui_login_btn);
    }

    @Test
    public void logsInWithEmailAndTellsListener() {
        logIn("user@example.com", "secret123");
        // The JSON keys come in type, account, password order. The channel is Email for an
        // address, and SMS for a number as the next test shows.
        assertEquals(List.of("MSDKPlatform.Login.login(Email, , , "
                + "{\"type\":\"login\",\"account\":\"user@example.com\",\"password\":\"secret123\"})"), platformCalls());
        assertEquals(List.of("login"), told);
    }

    @Test
    public void mobileNumberLogsInThroughSms() {
        logIn("+15550101234", "secret123");
        assertEquals(List.of("MSDKPlatform.Login.login(SMS, , , "
                + "{\"type\":\"login\",\"account\":\"+15550101234\",\"password\":\"secret123\"})"), platformCalls());
    }

    @Test
    public void linksOnlyTellListener() {
        // The register and forgot-password links reach only the listener, in click order, and send
        // no request.
        click(R.id.msdk_login_ui_register_btn);
        click(R.id.msdk_login_ui_forgot_password);
        assertEquals(List.of("register", "forgot"), told);
        assertEquals(List.of(), platformCalls());
    }

    @Test
    public void refusesBadInputWithItsTip() {
        type(R.id.msdk_login_ui_password_enter, "secret123");
        assertRefused(R.id.msdk_login_ui_login_btn, R.string.please_enter_mobile_email);
        type(R.id.msdk_login_ui_mobile_email_enter, "user@");
        assertRefused(R.id.msdk_login_ui_login_btn, R.string.please_enter_valid_email_mobile_number);
        type(R.id.msdk_login_ui_mobile_email_enter, "12345");
        assertRefused(R.id.msdk_login_ui_login_btn, R.string.please_enter_valid_email_mobile_number);
        type(R.id.msdk_login_ui_mobile_email_enter, "user@example.com");
        type(R.id.msdk_login_ui_password_enter, "secret1");
        assertRefused(R.id.msdk_login_ui_login_btn, R.string.please_enter_login_password);
        type(R.id.msdk_login_ui_password_enter, "pass word1");
        assertRefused(R.id.msdk_login_ui_login_btn, R.string.entered_password_contain_invalid_charaters);
        type(R.id.msdk_login_ui_password_enter, "pässword1");
        assertRefused(R.id.msdk_login_ui_login_btn, R.string.entered_password_contain_invalid_charaters);
    }

    @Test
    public void destoryViewDetachesForm() {
        type(R.id.msdk_login_ui_mobile_email_enter, "user@example.com");
        type(R.id.msdk_login_ui_password_enter, "secret123");
        // destoryView empties both fields and cuts the buttons off, so the clicks in
        // assertDetached must tell, send and show nothing.
        form.destoryView();
        assertEquals("", form.getMobileEmailText());
        assertEquals("", form.getLoginPassword());
        assertDetached(R.id.msdk_login_ui_login_btn, R.id.msdk_login_ui_register_btn, R.id.msdk_login_ui_forgot_password);
    }

    @Test
    public void clearIconEmptiesAccountField() {
        TextView account = view(R.id.msdk_login_ui_mobile_email_enter);
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the clear icon goes;
        // an empty field has none.
        assertNull(account.getCompoundDrawables()[2]);
        account.setText("user@example.com");
        idle(0); // lays the form out, so the field has its width
        // x 0 is left of the icon, so the touch falls through and the text stays. x at width minus
        // 1 lies within getTotalPaddingRight of the right edge, so the field empties itself and
        // its icon goes away.
        touchUpAt(account, 0);
        assertEquals("user@example.com", account.getText().toString());
        assertNotNull(account.getCompoundDrawables()[2]);
        touchUpAt(account, account.getWidth() - 1);
        assertEquals("", account.getText().toString());
        assertNull(account.getCompoundDrawables()[2]);
    }

    private static void touchUpAt(TextView field, float x) {
        // Only ACTION_UP is dispatched, at mid-height, since the clear check looks at the up event
        // alone.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0));
    }
}
