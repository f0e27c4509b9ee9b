/*
 * Covers each login path, the saved login record and the age-to-level mapping. After each login it
 * reads the record back through AccountDataManager and checks account, login_Mode and related
 * keys. login_Mode is 0 for device login, 1 for account, 2 for register and 3 for phone.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.provider.Settings;

import com.welretia.accountHttp.AccountDataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    JSONObject record() throws Exception {
        // Parses the saved record; an empty record would make this throw JSONException.
        return new JSONObject(new AccountDataManager().load(activity));
    }

    @Test
    public void registerSavesNewPlayerAndAsksForRealName() throws Exception {
        String name = registered("pw");
        assertNotNull(find(6));
        assertEquals(name, record().getString("account"));
        assertEquals(2, record().getInt("login_Mode"));
        // The level is 21 right after registration, before any real-name check.
        assertEquals(21, AccountManager.getInstance().getUserinfo().getYp_Level());
    }

    @Test
    public void registerTakenNameFails() throws Exception {
        String name = registered("pw");
        AccountManager.getInstance().registerAndLogin(activity, name, "other", "other");
        assertNotNull(awaitEvent(2));
        assertEquals("failure", results.get(0));
        assertEquals("此账号已存在，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountLogin() throws Exception {
        String name = registered("pw");
        events.clear();
        // Clearing the record first means the record read afterwards was written by this account
        // login.
        new AccountDataManager().save(activity, "");
        AccountManager.getInstance().accountLogin(name, "pw");
        assertNotNull(awaitEvent(6));
        assertEquals(name, record().getString("account"));
        assertEquals(1, record().getInt("login_Mode"));
    }

    @Test
    public void accountLoginWrongPasswordFails() throws Exception {
        String name = registered("pw");
        AccountManager.getInstance().accountLogin(name, "wrong");
        assertNotNull(awaitEvent(1));
        assertEquals("failure", results.get(0));
        assertEquals("登陆失败 请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneLoginSavesPhone() throws Exception {
        AccountManager.getInstance().phoneLogin("13800001111");
        assertNotNull(awaitEvent(6));
        assertEquals("13800001111", record().getString("phone"));
        assertEquals(3, record().getInt("login_Mode"));
    }

    @Test
    public void fastLoginUsesDeviceId() throws Exception {
        // Gives the login a non-empty device id; the next test expects failure without one.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        AccountManager.getInstance().fastLogin(activity);
        assertNotNull(awaitEvent(6));
        assertEquals(0, record().getInt("login_Mode"));
    }

    @Test
    public void fastLoginWithoutDeviceIdFails() throws Exception {
        AccountManager.getInstance().fastLogin(activity);
        // There is no await here: the failure and the toast must already be present when fastLogin
        // returns.
        assertEquals("failure", results.get(0));
        assertEquals("设备号为空，请选择其他登陆方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoLoginWithSavedToken() throws Exception {
        String name = registered("pw");
        String token = record().getString("token");
        events.clear();
        //游戏重新启动: 登陆对象里不再有账号名
        AccountManager.getInstance().getHttpLink().account = "";
        // With account blanked on the link, init finds the saved record and logs in again. The new
        // record must still hold the name, with a fresh token and login_Mode 2.
        AccountManager.getInstance().init(activity, "game1", this);
        assertNotNull(awaitEvent(6));
        assertNotEquals(token, record().getString("token"));
        assertEquals(name, record().getString("account"));
        assertEquals(2, record().getInt("login_Mode"));
    }

    @Test
    public void autoLoginWithUnknownTokenFails() throws Exception {
        // A complete record whose token the server does not know: init starts an auto login, which
        // must end in event 5 and a failure result.
        new AccountDataManager().save(activity,
                "{\"login_Mode\":1,\"user_id\":\"1\",\"account\":\"a\",\"token\":\"gone\",\"phone\":\"\"}");
        AccountManager.getInstance().init(activity, "game1", this);
        assertNotNull(awaitEvent(5));
        assertEquals("failure", results.get(0));
    }

    @Test
    public void checkLoginMessageNeedsWholeRecord() {
        StartHttpLink link = AccountManager.getInstance().getHttpLink();
        new AccountDataManager().save(activity, "");
        // checkLoginMessage must reject an empty record, a record missing keys, and text that is
        // not JSON.
        assertFalse(link.checkLoginMessage());
        new AccountDataManager().save(activity, "{\"login_Mode\":1,\"user_id\":\"1\"}");
        assertFalse(link.checkLoginMessage());
        new AccountDataManager().save(activity, "not json");
        assertFalse(link.checkLoginMessage());
    }

    @Test
    public void setLevelAgeBands() {
        StartHttpLink link = AccountManager.getInstance().getHttpLink();
        UserInfo userInfo = AccountManager.getInstance().getUserinfo();
        // Pairs of age and expected yp_Level at each band edge: 18 and over gives 20, 16 and 17
        // give 19, 8 to 15 give 18, and under 8 gives 17.
        int[][] bands = {{18, 20}, {17, 19}, {16, 19}, {15, 18}, {8, 18}, {7, 17}, {-1, 17}};
        for (int[] band : bands) {
            link.setLevel(band[0]);
            assertEquals("age " + band[0], band[1], userInfo.getYp_Level());
        }
    }
}
