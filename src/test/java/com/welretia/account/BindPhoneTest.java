/*
 * Exercises phone binding, the bound-phone lookup and password reset through AccountManager
 * against the test server, checking bus event types and toast texts.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BindPhoneTest extends SdkTestBase {

    @Test
    public void bindPhoneThenCheckIt() throws Exception {
        String name = registered("pw");
        AccountManager.getInstance().bindPhone(activity, "13900002222", name);
        assertNotNull(awaitEvent(12));
        // The second argument here is the account name, and event 14 is expected to carry the
        // bound phone as its message.
        AccountManager.getInstance().checkHaveBind(activity, name, "1");
        assertEquals("13900002222", awaitEvent(14).getMessage());
    }

    @Test
    public void resetPasswordThenLogIn() throws Exception {
        String name = registered("old");
        // Registration events are cleared, so the awaited type 15 and type 6 events come from the
        // reset and from the new-password login.
        events.clear();
        AccountManager.getInstance().updatePw(activity, name, "new", "1");
        assertNotNull(awaitEvent(15));
        AccountManager.getInstance().accountLogin(name, "new");
        assertNotNull(awaitEvent(6));
    }

    @Test
    public void bindFailsForUnknownUser() throws Exception {
        // Setting user_id on the link makes the bind request use an id the server does not know,
        // so event 13 is expected.
        AccountManager.getInstance().getHttpLink().user_id = "nobody";
        AccountManager.getInstance().bindPhone(activity, "13900003333", "nobody");
        assertNotNull(awaitEvent(13));
    }

    @Test
    public void checkWithoutBoundPhoneToasts() throws Exception {
        String name = registered("pw");
        AccountManager.getInstance().checkHaveBind(activity, name, "1");
        String text = "此账号没有绑定手机号，无法重置密码";
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetFailsForUnknownAccount() throws Exception {
        AccountManager.getInstance().updatePw(activity, newName(), "new", "1");
        String text = "重置密码失败，请检查网络状况";
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
