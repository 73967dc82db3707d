/*
 * Subclasses pass the form's ids and code type to the constructor and build the form in their own
 * @Before. JUnit runs FormTestBase's openActivity first, so the stub is already in place when the
 * form is built. The tests then drive the inflated views through fill, click and idle. They read
 * results from the logged MSDKPlatform calls, the shared told list and the latest toast. The four
 * abstract hooks forward to the form under test, so the same tests run on both forms.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.tencent.gcloud.msdk.core.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/**
 * The jobs and checks that the register and forgot-password forms share: both take an account, a
 * password typed twice and a verification code, send a code with a countdown, and check the
 * submitted input in the same order.
 */
public abstract class CodeFormTestBase extends FormTestBase {
    /**
     * The expected third argument of requestVerifyCode, compared as text inside the logged call.
     */
    private final int codeType;
    private final int[] fields;
    private final int send;
    protected final int submit;

    /** The four fields' ids in order: account, password, password again, code. */
    protected CodeFormTestBase(int codeType, int send, int submit, int... fields) {
        this.codeType = codeType;
        this.send = send;
        this.submit = submit;
        this.fields = fields;
    }

    protected abstract void cancelTimer();

    protected abstract void clearAllEditTextContents();

    protected abstract void destoryView();

    /** The form's four getters, in the fields' order. */
    protected abstract List<String> getters();

    /**
     * Types texts[i] into fields[i], so texts needs one entry per field, four in all, or the index
     * fails. Every field is rewritten, so each call fully sets the form's input.
     */
    protected void fill(String... texts) {
        for (int i = 0; i < fields.length; i++) {
            type(fields[i], texts[i]);
        }
    }

    @Test
    public void sendsCodeAndCountsDown() {
        fill("user@example.com", "", "", "");
        click(send);
        // The channel is Email for an email account. The code type comes from the subclass, and
        // the area code is empty, the language en and the extra JSON {}.
        assertEquals(List.of("MSDKPlatform.Account.requestVerifyCode(Email, user@example.com, " + codeType + ", , en, {})"),
                platformCalls());
        assertEquals(List.of("send"), told);
        TextView button = view(send);
        assertFalse(button.isEnabled());
        // The form was built with 60 seconds, so the label starts at 60s and reads 59s after
        // idle(1). Another 59 seconds reach zero, and the button is enabled again with the resend
        // text.
        assertEquals("60s", button.getText().toString());
        idle(1);
        assertEquals("59s", button.getText().toString());
        idle(59);
        assertResendOffered();
    }

    @Test
    public void cancelTimerEndsCountdown() {
        fill("user@example.com", "", "", "");
        click(send);
        idle(1);
        // The resend offer appears at once and is still there five idle seconds later, so no
        // leftover tick changes the button.
        cancelTimer();
        assertResendOffered();
        idle(5);
        assertResendOffered();
    }

    private void assertResendOffered() {
        assertTrue(view(send).isEnabled());
        assertEquals(activity.getString(R.string.resend_verification_code), view(send).getText().toString());
    }

    @Test
    public void refusesBadInputWithItsTip() {
        assertRefused(send, R.string.please_enter_mobile_email);
        fill("user@", "", "", "");
        assertRefused(send, R.string.please_enter_valid_email_mobile_number);

        fill("user@example.com", "secret123", "secret123", "");
        assertRefused(submit, R.string.please_enter_verification_code);
        fill("user@example.com", "secret123", "secret123", "12ab");
        assertRefused(submit, R.string.please_enter_correct_verification_code);
        fill("", "secret123", "secret123", "123456");
        assertRefused(submit, R.string.please_enter_mobile_email);
        fill("user@", "secret123", "secret123", "123456");
        assertRefused(submit, R.string.please_enter_valid_email_mobile_number);
        fill("user@example.com", "", "secret123", "123456");
        assertRefused(submit, R.string.please_enter_login_password);
        fill("user@example.com", "secret123", "", "123456");
        assertRefused(submit, R.string.please_enter_login_password_again);
        // secret1 has 7 characters while secret123 with 9 passes, so a too-short password gets the
        // same tip as an empty one.
        fill("user@example.com", "secret1", "secret1", "123456");
        assertRefused(submit, R.string.please_enter_login_password);
        fill("user@example.com", "secret123", "secret124", "123456");
        assertRefused(submit, R.string.two_password_are_different);
    }

    @Test
    public void clearsFieldsAndDetachesOnDestoryView() {
        fill("user@example.com", "secret123", "secret123", "123456");
        clearAllEditTextContents();
        for (int id : fields) {
            assertEquals("", view(id).getText().toString());
        }
        fill("user@example.com", "secret123", "secret123", "123456");
        destoryView();
        // After destoryView the getters give empty strings rather than null, and the buttons no
        // longer reach the form.
        assertEquals(List.of("", "", "", ""), getters());
        assertDetached(send, submit);
    }

    @Test
    public void destoryViewStopsCountdown() {
        fill("user@example.com", "", "", "");
        click(send);
        destoryView();
        // idle(0) runs whatever is due now. Duration.ZERO as the next task time means no countdown
        // tick is left queued on the main looper.
        idle(0);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
