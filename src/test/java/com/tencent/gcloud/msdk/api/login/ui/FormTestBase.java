package com.tencent.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host app's part for the form tests: a plain Activity whose content holds a ViewStub,
 * and a user's typing and clicks on the inflated views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FormTestBase {
    protected Activity activity;
    protected ViewStub stub;
    /** The listener calls a test has seen. */
    protected final List<String> told = new ArrayList<>();

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        stub = new ViewStub(activity);
        content.addView(stub);
        activity.setContentView(content);
    }

    protected TextView view(int id) {
        return activity.findViewById(id);
    }

    protected void type(int id, String text) {
        view(id).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
    }

    protected void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The stand-in's lines: what the form sent to the sign-in service. */
    protected List<String> platformCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MSDKLog.TAG)) {
            if (item.msg.startsWith("MSDKPlatform.")) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    /** Clicks and checks that the click stopped with the given tip, sending and telling nothing. */
    protected void assertRefused(int buttonId, int tipId) {
        ShadowToast.reset();
        click(buttonId);
        assertEquals(activity.getString(tipId), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), platformCalls());
        assertEquals(List.of(), told);
    }

    /** Once the form is destroyed its buttons reach it no more: no tip, request or listener call. */
    protected void assertDetached(int... buttonIds) {
        for (int id : buttonIds) {
            click(id);
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), platformCalls());
        assertEquals(List.of(), told);
    }
}
