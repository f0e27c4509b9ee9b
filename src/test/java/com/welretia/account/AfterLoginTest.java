/*
 * Checks what follows a verified login: the behaviour report, the float ball text, and the
 * per-minute play-time timer for minors and adults. It also runs MTimer on its own with every
 * upload failing. Time is driven by moving the paused main looper forward one minute at a time.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretia.accountHttp.MTimer;
import com.welretia.accountHttp.MTimerListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import sdkserver.SdkServer;

public class AfterLoginTest extends SdkTestBase {

    static void nextMinute() {
        // idleFor advances Robolectric's main looper clock and runs each task due in that span,
        // which here is one MTimer tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    TextView ball() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // Null until showFloatBall has made the last content child visible, since the ball is
        // added hidden.
        return last instanceof TextView && last.getVisibility() == View.VISIBLE ? (TextView) last : null;
    }

    @Test
    public void loginReportsBehaviour() throws Exception {
        verifiedLogin(30);
        String uid = AccountManager.getInstance().getUserinfo().getUid();
        await(() -> SdkServer.behaviors.stream().anyMatch(b -> b.get("uid").getAsString().equals(uid)));
        // The last report is compared, and its pi is expected to be "pi" followed by the uid.
        JSONObject report = new JSONObject(SdkServer.behaviors.get(SdkServer.behaviors.size() - 1).toString());
        assertEquals(uid, report.getString("uid"));
        assertEquals("pi" + uid, report.getString("pi"));
    }

    @Test
    public void floatBallShowsNickname() throws Exception {
        verifiedLogin(30);
        await(() -> ball() != null);
        assertEquals(AccountManager.getInstance().getHttpLink().nickName, ball().getText().toString());
    }

    @Test
    public void limitedSessionRunsOutOfTime() throws Exception {
        System.setProperty("welretia.stub.minutes", "1");
        verifiedLogin(17);
        nextMinute();
        nextMinute();
        // With the stub minutes property at "1", the second tick is expected to post a type 8
        // event with mode 1.
        assertEquals(1, awaitEvent(8).getMode());
        events.clear();
        nextMinute();
        // A condition that never holds, used to let time pass before checking that no further type
        // 8 event came.
        await(() -> false);
        assertNull(find(8));
    }

    @Test
    public void limitedSessionNotAllowedNow() throws Exception {
        verifiedLogin(12);
        // Set only after login, unlike adultHasNoLimit, where the same property is set first.
        System.setProperty("welretia.stub.allow", "0");
        nextMinute();
        assertEquals(0, awaitEvent(8).getMode());
    }

    @Test
    public void adultHasNoLimit() throws Exception {
        System.setProperty("welretia.stub.allow", "0");
        verifiedLogin(30);
        nextMinute();
        await(() -> false);
        assertNull(find(8));
    }

    @Test
    public void failedRequestCarriesOn() throws Exception {
        List<String> failures = new ArrayList<>();
        // Started directly with token "unknown", for which each upload is expected to fail. Two
        // minutes must give exactly two failures, showing that a failed request does not stop the
        // chain.
        MTimer.startTimer(activity, "game1", "unknown", true, new MTimerListener() {
            public void subTimeFailed(String message) {
                failures.add(message);
            }

            public void playTimeOut(JSONObject data) {
            }

            public void playLimitTime(String message) {
            }
        });
        nextMinute();
        await(() -> failures.size() == 1);
        nextMinute();
        await(() -> failures.size() == 2);
        assertEquals(2, failures.size());
    }
}
