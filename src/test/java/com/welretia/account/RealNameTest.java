/*
 * Tests the real-name check and the payment limits that follow from yp_Level. The check helper
 * sets a level and monthly total directly, so payment rules can be tried without a login. screen
 * reads the mode of the type 9 event that a refusal posts.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends SdkTestBase {

    @Test
    public void realNamePassFinishesLogin() throws Exception {
        verifiedLogin(30);
        assertNotNull(find(10));
        assertEquals("success", results.get(0));
        // Age 30 maps to level 20 once the check passes.
        assertEquals(20, AccountManager.getInstance().getUserinfo().getYp_Level());
    }

    @Test
    public void badIdCardFails() throws Exception {
        registered("pw");
        AccountManager.getInstance().realNameCheck(activity, "张三", "11010120001301001X");
        String text = "认证失败 请重试！";
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // A rejected check leaves the level at 21, as it was after registration.
        assertEquals(21, AccountManager.getInstance().getUserinfo().getYp_Level());
        //过短的身份证号同样提示失败
        AccountManager.getInstance().realNameCheck(activity, "张三", "110101");
        // Counting toasts tells the second toast apart from the first, which has the same text.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentCheckForMinor() throws Exception {
        verifiedLogin(17);
        // Age 17 gives level 19, whose per-payment limit is 100.
        assertTrue(AccountManager.getInstance().CheckPayMentAmount(100));
        assertFalse(AccountManager.getInstance().CheckPayMentAmount(101));
        assertEquals(2, find(9).getMode());
    }

    @Test
    public void uploadedAmountCountsAtNextLogin() throws Exception {
        String name = registered("pw");
        AccountManager.getInstance().CheckPayMentAmount(30);
        AccountManager.getInstance().subAmount(activity);
        // ShadowLog captures android.util.Log output, so the upload is detected through the
        // success line that ATLog writes.
        BooleanSupplier uploaded = () -> ShadowLog.getLogsForTag(ATLog.TAG).stream().anyMatch(log -> log.msg.equals("上传金额成功"));
        await(uploaded);
        assertTrue(uploaded.getAsBoolean());
        AccountManager.getInstance().accountLogin(name, "pw");
        // The amount from the earlier CheckPayMentAmount call was uploaded, so the next login
        // reports 30 as the monthly total.
        await(() -> AccountManager.getInstance().getHttpLink().Cumulative_Amount == 30);
        assertEquals(30, AccountManager.getInstance().getHttpLink().Cumulative_Amount);
    }

    //金额规则: 设定等级和本月累计金额后检查
    Boolean check(int level, int cumulative, int amount) {
        AccountManager.getInstance().getUserinfo().setYp_Level(level);
        AccountManager.getInstance().getHttpLink().Cumulative_Amount = cumulative;
        // Cleared so that screen reads only the event posted by this check.
        events.clear();
        return AccountManager.getInstance().CheckPayMentAmount(amount);
    }

    int screen() {
        return find(9).getMode();
    }

    @Test
    public void paymentCaps() {
        AccountManager.getInstance().getUserinfo().setUid("u1");
        // Level 19 allows at most 100 per payment and 400 a month: 350 + 60 = 410 gives screen 6,
        // 101 gives screen 2, and 300 + 100 = 400 passes.
        assertFalse(check(19, 350, 60));
        assertEquals(6, screen());
        assertFalse(check(19, 0, 101));
        assertEquals(2, screen());
        assertTrue(check(19, 300, 100));
        // Level 18 allows at most 50 per payment and 200 a month, while level 20 passes even
        // 100000 on top of 100000.
        assertFalse(check(18, 160, 41));
        assertEquals(5, screen());
        assertFalse(check(18, 0, 51));
        assertEquals(1, screen());
        assertTrue(check(18, 150, 50));
        assertTrue(check(20, 100000, 100000));
    }

    @Test
    public void paymentRefusedLevels() {
        // Levels 17, 21 and 22 refuse even 1 with nothing spent, each with its own screen: 0, 3
        // and 4.
        int[][] refusals = {{17, 0}, {21, 3}, {22, 4}};
        for (int[] refusal : refusals) {
            assertFalse(check(refusal[0], 0, 1));
            assertEquals(refusal[1], screen());
        }
    }

    @Test
    public void lastAmountCountsForSameUser() {
        UserInfo userInfo = AccountManager.getInstance().getUserinfo();
        userInfo.setUid("u1");
        userInfo.setLastAmount("30", "u1");
        // The last amount of 30 counts for the current user u1, so 350 + 30 + 30 = 410 is refused.
        // When recorded for u2 it counts as 0, and 380 passes.
        assertFalse(check(19, 350, 30));
        assertEquals(6, screen());
        userInfo.setLastAmount("30", "u2");
        assertTrue(check(19, 350, 30));
    }
}
