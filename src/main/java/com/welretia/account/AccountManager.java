/*
 * Single entry point the game calls: one shared instance holds the app id, the current UserInfo
 * and one StartHttpLink. Each action method forwards to that link, except the real-name check,
 * which goes to a new StartSmrzHttp. init must run first, since it stores the app id, sets up the
 * link's data manager with the activity and hands the link the login listener. It also starts an
 * automatic login when a saved record passes checkLoginMessage. The explicit login methods reset
 * firstAutoLogin, so it stays true only for the login that init started.
 */
package com.welretia.account;

import android.app.Activity;

/*游戏调用的入口*/
public class AccountManager {
    //测试模式 登陆成功后界面延时更长
    public static Boolean Test_Mode = false;
    //只在init触发的第一次自动登陆时为true
    Boolean firstAutoLogin = false;
    private final UserInfo mUserInfo = new UserInfo();
    private final StartHttpLink mHttpLink = new StartHttpLink();
    private String mAPPID;

    //单例模式
    private static class Holder {
        /**
         * The JVM creates this instance once, when Holder is first loaded by the first getInstance
         * call.
         */
        private static final AccountManager sInstance = new AccountManager();
    }

    public static AccountManager getInstance() {
        return Holder.sInstance;
    }

    public UserInfo getUserinfo() {
        return mUserInfo;
    }

    public StartHttpLink getHttpLink() {
        return mHttpLink;
    }

    public String getAppId() {
        return mAPPID;
    }

    //初始化 有本地登陆记录时自动登陆
    public void init(Activity activity, String appId, ATLoginListener listener) {
        mAPPID = appId;
        mHttpLink.initDataManager(activity, appId);
        mHttpLink.setListener(listener);
        // The listener is set before this check, so an automatic login started here already has it
        // in place.
        firstAutoLogin = mHttpLink.checkLoginMessage();
        if (firstAutoLogin) {
            mHttpLink.autoLogin();
        }
    }

    //账号密码登陆
    public void accountLogin(String account, String password) {
        firstAutoLogin = false;
        mHttpLink.commonLoginHttp(account, password);
    }

    //手机号登陆
    public void phoneLogin(String phNum) {
        firstAutoLogin = false;
        mHttpLink.phLoginHttp(phNum);
    }

    //设备快速登陆
    public void fastLogin(Activity activity) {
        firstAutoLogin = false;
        mHttpLink.fastLoginHttp(activity, mAPPID);
    }

    //注册并登陆
    public void registerAndLogin(Activity activity, String account, String password, String accountSecret) {
        firstAutoLogin = false;
        mHttpLink.registerAndLoginHttp(activity, account, password, accountSecret);
    }

    //绑定手机号 登陆后调用
    public void bindPhone(Activity activity, String phNum, String account) {
        mHttpLink.bindPhoneHttp(activity, phNum, account);
    }

    //找回密码 检查账号是否绑定手机
    public void checkHaveBind(Activity activity, String phNum, String type) {
        mHttpLink.checkHaveBind(activity, phNum, type);
    }

    //重置密码
    public void updatePw(Activity activity, String account, String pw, String ptype) {
        mHttpLink.updatePw(activity, account, pw, ptype);
    }

    //实名认证 登陆后调用
    public void realNameCheck(Activity activity, String name, String idCard) {
        new StartSmrzHttp().checkmessageHttp(activity, mAPPID, name, idCard);
    }

    //检查此次支付是否允许
    public Boolean CheckPayMentAmount(int amount) {
        return mHttpLink.mCheckRealName(amount);
    }

    //上传此次支付金额 先调用CheckPayMentAmount
    public void subAmount(Activity activity) {
        mHttpLink.subAmount(activity);
    }
}
