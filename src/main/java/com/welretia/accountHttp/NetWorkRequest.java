/*
 * One shared Retrofit client, built on LoginHttp.HOST with Gson conversion, sends the account
 * requests described by NetApi. Each method creates the service proxy, most build an ATBean body,
 * and each enqueues a Reply. The Reply separates 2xx replies from error codes and network failures
 * before passing them to a listener or to the log. App id and token are read from the
 * AccountManager singleton when a request is built, so they hold whatever values are current at
 * that moment.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welretia.account.ATLog;
import com.welretia.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*NetApi的Retrofit请求*/
public class NetWorkRequest {
    //SDK渠道
    static final String CHANNEL = "welretia";
    private final Retrofit retrofit;

    //单例模式
    private static class Holder {
        private static final NetWorkRequest sInstance = new NetWorkRequest();
    }

    public static NetWorkRequest getInstance() {
        return Holder.sInstance;
    }

    private NetWorkRequest() {
        // Retrofit hands every onResponse and onFailure call to this executor, so posting to the
        // main-looper handler lets listeners touch views directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(LoginHttp.HOST)
                .addConverterFactory(GsonConverterFactory.create())
                //回调在主线程执行 与设备上一致
                .callbackExecutor(handler::post)
                .build();
    }

    //请求成功(2xx)与失败分开回调
    private abstract static class Reply<T> implements Callback<T> {
        abstract void ok(Response<T> response);

        abstract void fail(String message);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // isSuccessful covers codes 200 to 299; for example, a 404 with reason Not Found
            // becomes fail("404 Not Found").
            if (response.isSuccessful()) {
                ok(response);
            } else {
                fail(response.code() + " " + response.message());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Connection errors and body conversion errors arrive here; toString gives the
            // exception class name followed by its message.
            fail(t.toString());
        }
    }

    /**
     * Adapts a Reply to AccountListener, so the three login methods share one callback shape.
     */
    private Reply<ATLoginRespon> loginReply(final AccountListener listener) {
        return new Reply<ATLoginRespon>() {
            void ok(Response<ATLoginRespon> response) {
                listener.response(response);
            }

            void fail(String message) {
                listener.failure(message);
            }
        };
    }

    private static String appId() {
        return AccountManager.getInstance().getAppId();
    }

    private static String token() {
        return AccountManager.getInstance().getUserinfo().getToken();
    }

    /**
     * A new map is built on each call, so the Authorization header that quickLogin adds never
     * reaches other requests.
     */
    private static Map<String, String> appHeader() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("app_udid", appId());
        return headerMap;
    }

    /**
     * Gson writes the body as JSON text and org.json parses it back. A null body becomes the text
     * null, which JSONObject rejects, so the caller gets an empty object.
     */
    private static JSONObject toJSONObject(Object body) {
        try {
            return new JSONObject(new Gson().toJson(body));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    //自动登陆 用保存的token
    public void quickLogin(Activity activity, String token, AccountListener listener) {
        Map<String, String> headerMap = appHeader();
        // The token passed in, not the one in UserInfo, goes into the Authorization header.
        headerMap.put("Authorization", token);
        retrofit.create(NetApi.QuickLogin.class).getQuickLoginData(headerMap, appId()).enqueue(loginReply(listener));
    }

    //账号密码登陆
    public void accountLogin(Activity activity, String account, String password, AccountListener listener) {
        retrofit.create(NetApi.AccountLogin.class)
                .getAccountLoginData(appHeader(), new ATBean.ATAccountBean(account, password)).enqueue(loginReply(listener));
    }

    //手机号登陆
    public void phoneLogin(Activity activity, String phNum, AccountListener listener) {
        retrofit.create(NetApi.Login.class).getLoginData(appHeader(), new ATBean.ATLoginBean(phNum)).enqueue(loginReply(listener));
    }

    //上报用户行为
    public void subBehavior(int type, String uid, String pi) {
        // The outcome is only logged, and callers get no result either way.
        retrofit.create(NetApi.SubBehavior.class).subBehavior(new ATBean.ATBehavior(type, uid, pi)).enqueue(new Reply<ATBehaviorRespon>() {
            void ok(Response<ATBehaviorRespon> response) {
                ATLog.d("上报行为成功");
            }

            void fail(String message) {
                ATLog.e("上报行为失败:" + message);
            }
        });
    }

    //查询是否展示悬浮窗
    public void getWindowStatus(final ATWindowListener listener) {
        // The listener hears only a 2xx reply; on failure it is not called, and only a log line is
        // written.
        retrofit.create(NetApi.isOpenWindow.class).getWindowStatus(token(), appId(), CHANNEL).enqueue(new Reply<ATWindowRespon>() {
            void ok(Response<ATWindowRespon> response) {
                listener.response(response.body().getData());
            }

            void fail(String message) {
                ATLog.e("查询悬浮窗失败:" + message);
            }
        });
    }

    //实名认证
    public void realNameCheck(String idcard, String name, String uuid, final SmrzListener listener) {
        retrofit.create(NetApi.RealNameAut.class).realName(token(), new ATBean.ATRealName(idcard, name, uuid)).enqueue(new Reply<ATRealNameRespon>() {
            void ok(Response<ATRealNameRespon> response) {
                listener.response(response);
            }

            void fail(String message) {
                listener.failure(message);
            }
        });
    }

    //提交用户身份信息
    public void subUserMsg(String idcard, String name, final SmrzListener listener) {
        // The reply is read as a Gson JsonObject and converted, so SmrzListener receives an
        // org.json object.
        retrofit.create(NetApi.SubUserMes.class).subUserMes(new ATBean.ATUserMes(idcard, name)).enqueue(new Reply<JsonObject>() {
            void ok(Response<JsonObject> response) {
                listener.subsuccess(toJSONObject(response.body()));
            }

            void fail(String message) {
                listener.subFailed(message);
            }
        });
    }

    //上传充值金额
    public void subAmount(String token, String money, String appId, final SmrzListener listener) {
        // Takes the token as an argument instead of reading UserInfo, and passes the reply on as
        // org.json, where null fields are left out as Gson does by default.
        retrofit.create(NetApi.SubAmount.class).subAmount(token, new ATBean.ATAmount(money, appId)).enqueue(new Reply<ATLoginRespon>() {
            void ok(Response<ATLoginRespon> response) {
                listener.subAmountResponse(toJSONObject(response.body()));
            }

            void fail(String message) {
                listener.subAmountFailed(message);
            }
        });
    }
}
