/*
 * Sends real-name verification and payment-amount uploads and handles their callbacks.
 * checkmessageHttp() stores the name, ID number, activity and APPID in static fields, then sends a
 * check using the uid from the shared UserInfo. When the result has cert 2, response() stores pi,
 * submits the user details, posts a success event and resumes the login branching of StartHttpLink
 * through setLevel() and then loginSuceess() or limitTime(). Static fields are shared by every
 * instance, so a StartSmrzHttp created by StartHttpLink.subAmount() sees values set by an earlier
 * check.
 */
package com.welretia.account;

import android.app.Activity;
import android.widget.Toast;

import com.welretia.accountHttp.ATRealNameRespon;
import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.NetWorkRequest;
import com.welretia.accountHttp.SmrzListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/*实名认证相关数据请求接口*/
public class StartSmrzHttp implements SmrzListener {
    /**
     * Static so response() on any instance sees them; m_Activity is set only by
     * checkmessageHttp(), and the toasts in response() use it.
     */
    static String m_Name, m_Idcard, m_APPID;
    static Activity m_Activity;
    //静态变量
    static UserInfo mUserInfo;
    static AccountDataManager DataManager;

    /**
     * Each construction reads the user info again into the shared static field.
     */
    public StartSmrzHttp() {
        mUserInfo = AccountManager.getInstance().getUserinfo();
    }

    //上传金额
    protected void subAmount(Activity activity, String APPID, String token, String money) {
        // The result arrives in subAmountResponse() or subAmountFailed().
        NetWorkRequest.getInstance().subAmount(token, money, APPID, this);
    }


    //发送实名认证消息
    protected void checkmessageHttp(Activity activity, String APPID, String name, String idCard) {
        m_Activity = activity;
        m_APPID = APPID;
        m_Name = name;
        m_Idcard = idCard;
        // Stored in UserInfo so response() can parse the birth date from it.
        mUserInfo.setIdCard(m_Idcard);
        smrzHttp(m_Activity, m_Name, m_Idcard);
    }

    //发送实名认证请求
    protected void smrzHttp(Activity context, String name, String idcard) {
        // The uid is set by StartHttpLink.response(), so a login must have completed first.
        String uuid = mUserInfo.getUid();
        NetWorkRequest.getInstance().realNameCheck(idcard, name, uuid, this);
    }

    //实名认证失败
    @Override
    public void failure(String message) {
        ATLog.d("认证失败：" + message);
    }

    //实名认证成功
    //认证成功,提交至数据库
    @Override
    public void response(Response<ATRealNameRespon> response) {
        ATLog.d("实名认证信息:" + response.body().toString());
        //包含了年龄信息.....
        getDetails(mUserInfo.getIdCard());
        // Only cert 2 counts as success; any other value shows the failure toast.
        if (response.body().getData().getCert() == 2) {
            //认证成功 上传数据
            ATLog.d("认证成功,提交至数据库：" + response);
            String pi = response.body().getData().getPi();
            mUserInfo.setPi(pi);
            mUserInfo.getToken();
            int allow = response.body().getData().getAllow();
            int isAdult = response.body().getData().getAdult();
            int age = response.body().getData().getAge();
            NetWorkRequest.getInstance().subUserMsg(m_Idcard, m_Name, this);

            //发送实名确认成功事件
            EventBus.getDefault().post(new EventMsg(10));
            // Repeats the branching of the delayed step in StartHttpLink.response() now that the
            // user is verified.
            StartHttpLink httpLink = AccountManager.getInstance().getHttpLink();
            httpLink.setLevel(age);
            if (isAdult == 1) {
                httpLink.loginSuceess(false, 0);
            } else {
                if (allow == 1) {
                    httpLink.loginSuceess(true, 1);
                } else {
                    httpLink.limitTime();
                }
            }
            Toast.makeText(m_Activity, "实名认证通过！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(m_Activity, "认证失败 请重试！", Toast.LENGTH_SHORT).show();
            // code ret!=2 实名认证失败 请重试
            ATLog.d("付费接口认证失败,请重试");
        }

    }

    @Override
    public void subFailed(String message) {
        ATLog.d("提交用户信息错误");
    }

    @Override
    public void subsuccess(JSONObject message) {
        ATLog.d("提交用户信息成功" + message.toString());
    }

    @Override
    public void subAmountFailed(String message) {
        ATLog.d("上传金额错误");
    }

    @Override
    public void subAmountResponse(JSONObject data) {
        try {
            // A boolean true is returned by getString as "true"; a missing key throws
            // JSONException, which is only printed.
            if (data.getString("result").equals("true")) {
                ATLog.d("上传金额成功");
            } else ATLog.d("上传金额失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //实名认证字符串解析测试
    private void getDetails(String idCards) {
        // Characters 6 to 13 are read as year, month and day; e.g. digits "20050317" there give
        // "2005-03-17", so year 2005 and month 3. An ID shorter than 14 characters throws
        // IndexOutOfBoundsException, which is caught.
        try {
            /* 获取出生日期 */
            String birthday = idCards.substring(6, 10)
                    + "-" + idCards.substring(10, 12)
                    + "-" + idCards.substring(12, 14);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date birthdates = sdf.parse(birthday); // 解析出日期
            //时间转换
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(birthdates);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to give March as 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            mUserInfo.setBirthday_year("" + year);
            mUserInfo.setBirthday_month("" + month);

        } catch (ParseException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


}
