package example;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tencent.gcloud.msdk.api.login.ui.MSDKLoginUIMobileEmailLayout;
import com.tencent.gcloud.msdk.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host app's part, run by Robolectric: puts the login form on a ViewStub in a plain Activity,
 * types an account and a password, clicks log in and prints what happened.
 * Run it with: mvn -B test -Dtest=LoginUIExample
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUIExample {
    @Test
    public void logIn() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        content.addView(stub);
        activity.setContentView(content);

        new MSDKLoginUIMobileEmailLayout(activity, stub);
        ((EditText) activity.findViewById(R.id.msdk_login_ui_mobile_email_enter)).setText("user@example.com");
        ((EditText) activity.findViewById(R.id.msdk_login_ui_password_enter)).setText("secret123");
        activity.findViewById(R.id.msdk_login_ui_login_btn).performClick();

        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
