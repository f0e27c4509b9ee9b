/*
 * Drives the account login flow: each entry point records a Login_Mode, starts a request through
 * NetWorkRequest or LoginHttp with this object as listener, and the result arrives in failure() or
 * response(). A successful response stores the token and user data in the shared UserInfo and in
 * local storage, then after a delay branches on real-name status, the adult flag and the allow
 * flag. It either calls loginSuceess(), which notifies the platform listener, posts a title event,
 * starts the play timer and fetches the float-ball status, or posts a screen event on EventBus.
 * initDataManager() must run first because it sets the activity, the storage manager and
 * m_userinfo that the other methods use, and setListener() must run before any login callback
 * reaches mListener. mCheckRealName() and subAmount() later gate and report payments using the
 * level and cumulative amount set at login.
 */
package com.welretia.account;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.welretia.accountHttp.ATLoginRespon;
import com.welretia.accountHttp.ATWindowListener;
import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.AccountListener;
import com.welretia.accountHttp.ForgetPwListener;
import com.welretia.accountHttp.LoginHttp;
import com.welretia.accountHttp.MTimer;
import com.welretia.accountHttp.MTimerListener;
import com.welretia.accountHttp.NetWorkRequest;
import com.welretia.sdk.plugin.WelretiaFloatBall;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/*登录、登出数据请求接口*/
public class StartHttpLink implements AccountListener, MTimerListener, ForgetPwListener, ATWindowListener{
    /**
     * Starts true and is overwritten by checkLoginMessage(); failure() reads it together with
     * firstAutoLogin to pick which event to post.
     */
    static Boolean AutoLogin = true;

    /**
     * Static, so every instance shares it; each initDataManager() call replaces it.
     */
    static AccountDataManager DataManager;
    /**
     * Read from the user info at init; when true, loginSuceess() does not start MTimer.
     */
    static Boolean NoLimitMode;
    private int isAdult, allow;
    ATLoginListener mListener;
    String CallBackMessage;
    static UserInfo m_userinfo;

    Activity m_Activity;
    /**
     * The AutoLogin_* values come from the stored JSON record; user_id, token, pi, nickName,
     * icon_url and id_name are filled by response().
     */
    String user_id, AutoLogin_uid, AutoLogin_account, AutoLogin_token, token, mAPPID, pi, nickName, icon_url, id_name;
    String account = "";
    /**
     * Login_Mode is 0 for fast login, 1 for account login, 2 for register, 3 for phone, or the
     * stored value for auto-login. Cumulative_Amount is the monthly amount from login and feeds
     * the limits in mCheckRealName().
     */
    int Login_Mode, Cumulative_Amount;

    //本地存储数据初始化
    protected void initDataManager(Activity activity, String APPID) {
        mAPPID = APPID;
        m_Activity = activity;
        DataManager = new AccountDataManager();
        m_userinfo = AccountManager.getInstance().getUserinfo();
        NoLimitMode = m_userinfo.getLimitMode();
    }

    //自动登陆 检查本地存储是否有uid/token
    protected Boolean checkLoginMessage() {
        //加载保存在本地的用户数据
        String json = DataManager.load(m_Activity);
        // Unparseable JSON or any missing key, including "phone", throws JSONException and turns
        // auto-login off, so a partial record counts as no record.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // response() saves login_Mode as a number; getString returns it as text, e.g. "1",
            // which parseInt turns back into 1.
            Login_Mode = Integer.parseInt(jsonObject.getString("login_Mode"));
            AutoLogin_uid = jsonObject.getString("user_id");
            AutoLogin_account = jsonObject.getString("account");
            // Copied so the welcome toast and the next save use the stored account name.
            account = AutoLogin_account;
            AutoLogin_token = jsonObject.getString("token");
            String phone = jsonObject.getString("phone");
            m_userinfo.setPhone(phone);
            AutoLogin = true;
        } catch (JSONException e) {
            AutoLogin = false;
            ATLog.e("没有本地数据" + e.toString());
        }
        return AutoLogin;
    }

    //自动登陆请求
    protected void autoLogin() {
        // Uses the token loaded by checkLoginMessage(), so that must have returned true first;
        // Login_Mode keeps the stored mode, so failure() and response() branch as for the mode
        // used at the last login.
        NetWorkRequest.getInstance().quickLogin(m_Activity, AutoLogin_token, this);
    }

    //快速登陆请求
    protected void fastLoginHttp(Activity activity, String APPID) {
        //0为设备快速登陆 其他登陆不用此模式
        Login_Mode = 0;
        // Login_Mode is set before the request so the callbacks see 0.
        LoginHttp.getInstance().fastLoginHttp(activity, APPID, this);
    }

    //获取平台的监听
    protected void setListener(ATLoginListener listener) {
        mListener = listener;
    }

    //普通账号登录
    protected void commonLoginHttp(String account, String password) {
        // The mode is set before the request so that failure() and response() can branch on it.
        // Here 1 is account login and 3 is phone login. Auto-login keeps the mode loaded from
        // storage. Register-and-login is 2.
        Login_Mode = 1;
        NetWorkRequest.getInstance().accountLogin(m_Activity, account, password, this);
        // Kept so response() saves it and loginSuceess() greets the user with it.
        this.account = account;
    }

    //普通账号注册
    protected void registerAndLoginHttp(Activity activity, String account, String password, String accountSecret) {
        Login_Mode = 2;
        // Uses mAPPID from initDataManager() rather than a passed-in APPID.
        LoginHttp.getInstance().registerAndLoginHttp(activity, mAPPID, account, password, this);
        this.account = account;
    }

    //手机授权登陆
    protected void phLoginHttp(String phNum) {
        Login_Mode = 3;
        // Stored before the request so response() saves it and the welcome toast can show it for
        // mode 3.
        m_userinfo.setPhone(phNum);
        NetWorkRequest.getInstance().phoneLogin(m_Activity, phNum, this);
    }

    //绑定手机号
    protected void bindPhoneHttp(Activity activity, String phNum, String account) {
        // user_id is only set by response(), so binding needs a completed login.
        LoginHttp.getInstance().bindPhoneNumber(activity, mAPPID, user_id, phNum, this);
    }

    //找回密码检查是否有绑定手机
    protected void checkHaveBind(Activity activity, String phNum, String type) {
        LoginHttp.getInstance().checkHaveBind(activity, mAPPID, phNum, this);
    }

    //修改密码
    protected void updatePw(Activity activity, String account, String pw, String ptype) {
        LoginHttp.getInstance().updatePw(activity, mAPPID, account, pw, this);
    }

    //登陆失败
    @Override
    public void failure(String message) {
        //特殊处理 第一次触发 自动登陆
        if (AutoLogin && AccountManager.getInstance().firstAutoLogin) {
            // Both branches notify the listener and show the same toast; they differ only in the
            // event: the first auto-login posts 5, otherwise the current Login_Mode is posted,
            // e.g. a failed register posts EventMsg(2).
            ATLog.d("自动登陆失败");
            EventBus.getDefault().post(new EventMsg(5));
            mListener.login_Failure("Login fail");
            // Mode 2 is the register path, so its failure is reported as an existing account.
            String Toast_message = Login_Mode == 2 ? "此账号已存在，请重试" : "登陆失败 请重试";
            Toast.makeText(m_Activity, Toast_message, Toast.LENGTH_SHORT).show();
        } else {
            EventBus.getDefault().post(new EventMsg(Login_Mode));
            mListener.login_Failure("Login fail");
            String Toast_message = Login_Mode == 2 ? "此账号已存在，请重试" : "登陆失败 请重试";
            Toast.makeText(m_Activity, Toast_message, Toast.LENGTH_SHORT).show();
        }
    }

    //登陆成功 数据处理,上传启动时间
    @Override
    public void response(Response<ATLoginRespon> response) {
        ATLog.d("收到的参数是:" + response.body().toString());
        ATLog.d("登陆成功 模式:" + Login_Mode);

        //这里 用户自己的信息就绪

        //存储token
        token = response.body().getData().getToken();
        // When the response carries no token, the token loaded from storage is kept so the saved
        // record stays usable for the next auto-login.
        if (token == null) {
            token = AutoLogin_token;
        }
        m_userinfo.setToken(token);
        allow = response.body().getData().getAllow();
        isAdult = response.body().getData().getAdult();
        Cumulative_Amount = response.body().getData().getUser().getMonthly_amount();
        nickName = response.body().getData().getUser().getUser_nickname();
        // Concatenating with "" turns the uuid into a string.
        user_id = "" + response.body().getData().getUser().getUser_uuid();
        m_userinfo.setUid(user_id);
        int age = response.body().getData().getAge();
        icon_url = response.body().getData().getUser().getUser_avatar_url();
        pi = response.body().getData().getUser().getPi();
        m_userinfo.setPi(pi);
        //存储实名认证状态
        id_name = response.body().getData().getUser().getId_name();
        ATLog.d("目前累计充值金额=" + Cumulative_Amount);
        // Uses the same keys that checkLoginMessage() reads back, so the next launch can
        // auto-login from this record.
        final Map<String, Object> mdata = new HashMap<>();
        mdata.put("user_id", user_id);
        mdata.put("token", token);
        mdata.put("account", account);
        mdata.put("login_Mode", Login_Mode);
        mdata.put("phone", m_userinfo.getPhone());
        final JSONObject data = new JSONObject(mdata);

        // Delay in milliseconds before branching: 1500, or 3500 in test mode.
        int t = 1500;
        if (AccountManager.Test_Mode) {
            t = 3500;
        }
        // Saved before the delay, so the record persists even if the delayed step is interrupted.
        DataManager.save(m_Activity, data.toString());
        //延时执行 关闭窗口后执行
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable fires, not when it is posted; if set, nothing further
                // happens and the listener never gets a success call.
                if (!MTag.Interrupt) {
                    // Set here so titleScreen() passes this JSON to login_Success, including when
                    // it is reached later from StartSmrzHttp.
                    CallBackMessage = data.toString();
                    // An empty id_name means the user is not real-named: level 21 is set,
                    // setLevel() is skipped and the real-name screen is shown; login completes
                    // later in StartSmrzHttp.response().
                    if (id_name.equals("")) {
                        m_userinfo.setYp_Level(21);
                        ATLog.d("设置为未实名用户");
                        rnScreen();
                    } else {
                        //设置身份类型

                        setLevel(age);
                        // Adults log in unlimited with title mode 0; minors with allow 1 log in
                        // limited with mode 1; other minors only get the limitTime event and no
                        // login_Success.
                        if (isAdult == 1) {
                            loginSuceess(false, 0);
                        } else {
                            if (allow == 1) {
                                loginSuceess(true, 1);
                            } else {
                                limitTime();
                            }
                        }
                    }
                }
            }
        }, t);
    }

    //设置用户等级
    protected void setLevel(int age) {
        // Ranges do not overlap: age 17 gives 19, age 8 gives 18, age 7 gives 17, and a negative
        // age also gives 17.
        if (age >= 18) {
            m_userinfo.setYp_Level(20);
            ATLog.d("设置为成年人");
        }
        if (age < 18 && age >= 16) {
            m_userinfo.setYp_Level(19);
            ATLog.d("设置为16-18岁");
        }
        if (age < 16 && age >= 8) {
            m_userinfo.setYp_Level(18);
            ATLog.d("设置为8-16岁");
        }
        if (age < 8) {
            m_userinfo.setYp_Level(17);
            ATLog.d("设置为8岁以下");
        }
    }

    //检查是否实名制用户,是否有支付权限,是否符合单笔限额规定
    protected Boolean mCheckRealName(int amount) {
        // Returns true only for level 20, or for levels 19 and 18 within their limits. The amount
        // is stored first so subAmount() can upload it later.
        Boolean b = false;
        m_userinfo.setAmount("" + amount);
        //获取当前的身份等级
        int LV = m_userinfo.getYp_Level();
        ATLog.d("当前认证等级" + LV);
        switch (LV) {
            case 20:
                b = true;
                //放行游戏
                break;
            case 19:
                //如果此次消费+累计金额+上次消费的金额>400 更多时间更多乐趣
                int lastAmount = m_userinfo.getLastAmount();
                // Example at level 19: cumulative 300, last 50, amount 60 gives 410 > 400, so
                // screen 6 is posted and false returned; the 100 per-payment check runs only when
                // the total passes.
                if (Cumulative_Amount + lastAmount + amount > 400) {
                    ypPayScreen(6);
                    break;
                }
                if (amount > 100) {
                    ypPayScreen(2);
                    break;
                }
                b = true;
                //放行游戏
                break;
            case 18:
                //如果此次消费+累计金额+上次消费的金额>200 更多时间更多乐趣
                int lastAmount2 = m_userinfo.getLastAmount();
                // Example at level 18: cumulative 100, last 0, amount 60 gives 160 ≤ 200, but 60 >
                // 50, so screen 1 is posted.
                if (Cumulative_Amount + lastAmount2 + amount > 200) {
                    ypPayScreen(5);
                    break;
                }
                if (amount > 50) {
                    ypPayScreen(1);
                    break;
                }
                b = true;
                //放行游戏
                break;
            // Levels 17, 22 and 21 always refuse; a level matching no case returns false without
            // posting anything.
            case 17:
                ypPayScreen(0);
                break;
            case 22:
                ypPayScreen(4);
                break;
            case 21:
                //未实名用户
                ypPayScreen(3);
                break;
        }
        return b;
    }

    //上传金额
    protected void subAmount(Activity activity) {
        // Set by mCheckRealName(); null if that was never called.
        String money = m_userinfo.getAmount();
        if (money != null) {
            m_userinfo.setLastAmount(money, user_id);
            // Sent through a new StartSmrzHttp, whose amount callbacks only log the result.
            new StartSmrzHttp().subAmount(activity, mAPPID, token, money);
        } else {
            ATLog.d("上传金额为空 检查有无调用CheckPayMentAmount方法");
        }
    }

    //登陆成功
    protected void loginSuceess(Boolean isLimit, int mode) {
        m_userinfo.setDev("");
        //检查到有用户uuid 立即向服务器上报行为
        NetWorkRequest.getInstance().subBehavior(1, user_id, m_userinfo.getPi());
        //标题界面
        titleScreen(mode);
        // isLimit is passed on to the timer; its callbacks arrive in playTimeOut(),
        // playLimitTime() and subTimeFailed().
        if (!NoLimitMode) {
            // 开启倒计时
            MTimer.startTimer(m_Activity, mAPPID, token, isLimit, this);
        }

        // The greeting shows the account name, or the phone number for mode 3.
        String USER = account;
        if (USER != null) {
            if (Login_Mode == 3) {
                USER = m_userinfo.getPhone();
            }
        }
        //登陆成功提示
        Toast.makeText(m_Activity, "欢迎你 用户:" + USER, Toast.LENGTH_SHORT).show();
    }

    //loginSuccess -> titleScreen -> startTimer
    //标题界面
    protected void titleScreen(int mode) {
        // Relies on CallBackMessage already set by the delayed runnable in response().
        mListener.login_Success(CallBackMessage);
        // 弹出标题
        EventBus.getDefault().post(new EventMsg(4, mode));
        //拉取悬浮窗是否展示
        NetWorkRequest.getInstance().getWindowStatus(this);
    }

    //是否开启悬浮窗
    @Override
    public void response(Boolean isShow) {
        //开启悬浮窗
        ATLog.d("悬浮窗展示？:" + isShow);
        // The float ball uses the token, nickName, user_id and icon_url from the last response().
        if (isShow) {
            WelretiaFloatBall.getInstance().initFloatBall(m_Activity);
            WelretiaFloatBall.getInstance().showFloatBall(token, nickName, user_id, icon_url);
        }
    }

    //是否限制游戏时长
    protected void limitTime() {
        EventBus.getDefault().post(new EventMsg(7));
    }

    //超出游戏时间处理
    private void timeOut(int mode) {
        EventBus.getDefault().post(new EventMsg(8, mode));
    }

    //弹出未实名界面
    private void rnScreen() {
        EventBus.getDefault().post(new EventMsg(6));
    }

    //弹出支付界面
    private void ypPayScreen(int mode) {
        EventBus.getDefault().post(new EventMsg(9, mode));
    }

    //弹出绑定手机号界面
    private void bindPhoneScreen(int mode) {
        EventBus.getDefault().post(new EventMsg(11, mode));
    }


    /**
     * A failed timer upload is ignored.
     */
    @Override
    public void subTimeFailed(String message) {

    }

    //游戏时间到
    @Override
    public void playTimeOut(JSONObject data) {
        // Level 22 gives timeOut(2), any other level except 20 gives timeOut(1), and level 20 gets
        // no event.
        if (m_userinfo.getYp_Level() == 22) {
            timeOut(2);
        } else if (m_userinfo.getYp_Level() != 20) {
            timeOut(1);
        }

    }

    //游戏限时
    @Override
    public void playLimitTime(String message) {
        // Always posts timeOut(0), whatever the message.
        timeOut(0);
    }

    @Override
    public void bindSuccess(String message) {
        ATLog.d(message);
        EventBus.getDefault().post(new EventMsg(12));
    }

    @Override
    public void bindFailed(String message) {
        ATLog.d(message);
        EventBus.getDefault().post(new EventMsg(13));
    }

    @Override
    public void checkFiled(String message) {

    }

    @Override
    public void haveBindPhone(String PhNum) {
        // The phone number is carried in the event for the reset screen.
        EventBus.getDefault().post(new EventMsg(14, PhNum));
    }

    @Override
    public void notBindPhone(String message) {
        ATLog.d(message);
        // Only a toast is shown; no event is posted, so the reset flow does not advance.
        Toast.makeText(m_Activity, "此账号没有绑定手机号，无法重置密码", Toast.LENGTH_SHORT).show();
    }

    //修改密码成功
    @Override
    public void updatePwSuccess(String message) {
        ATLog.d(message);
        EventBus.getDefault().post(new EventMsg(15));
    }

    @Override
    public void updatePwFailed(String message) {
        ATLog.d(message);
        Toast.makeText(m_Activity, "重置密码失败，请检查网络状况", Toast.LENGTH_SHORT).show();
    }
}
