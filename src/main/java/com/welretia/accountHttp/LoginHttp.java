/*
 * Sends the account SDK's HTTP calls through one shared Volley queue: quick device login,
 * register-and-login, account login, phone login, phone binding, bind check and password change.
 * Each public method builds a JSON body from its arguments and passes it to a POST request whose
 * callbacks report to a listener. The login methods keep their listener in a static field shared
 * by every call. The bind and password methods capture their own listener instead. The raw text of
 * quick-login and register-and-login responses is also kept in a static field, which ParseJson
 * reads back field by field.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welretia.account.ATLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LoginHttp {
    static String TAG= "VendorHttp";
    /**
     * Holds the raw text of the latest quick-login or register-and-login response. It stays null
     * until one of those answers, and ParseJson reads from it.
     */
    static String Message;
    /**
     * Each login method overwrites this before queuing its request, and the callbacks read it only
     * when they fire. A second login started before the first answers sends both results to the
     * newer listener.
     */
    static AccountListener m_listener;
    //SDK服务器地址 系统属性welretia.host可指向其他服务器
    static String HOST = System.getProperty("welretia.host", "https://landing.sdkvendor.example/");
    private static String BindPhUrl = HOST + "api/v1/bind_phone";

    private static String CheckBindUrl = HOST + "api/v1/check_phone";

    private static String ResetPwUrl = HOST + "api/v1/change_pwd";


    //单例模式
    private static class  AccountHolder{
        /**
         * Created when AccountHolder is first touched, which is the first getInstance call. JVM
         * class initialisation guarantees a single instance without locking.
         */
        private static final LoginHttp sInstance= new LoginHttp();
    }

    public static LoginHttp getInstance(){
        return AccountHolder.sInstance;
    }

    //所有请求共用一个请求队列
    private static RequestQueue requestQueue;

    static RequestQueue getRequestQueue(Activity context) {
        // The queue is created lazily from the application context, so the static field does not
        // keep the passed Activity alive. Later calls reuse it whatever Activity they pass.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }


    //---------------------------------------------------------------------------游戏快速登录----------------------------------------------------------------------------------------
    //快速登录
    public void fastLoginHttp(Activity mContext, String appId, AccountListener accountSignListener) {
        // Must be set before createFSHttp queues the request, because the response callbacks read
        // m_listener only when they run.
        m_listener=accountSignListener;

        //获取设备号ANDROID_ID
        String deviceId = getAndroidId(mContext);
        // A null ANDROID_ID skips the network entirely. The listener gets "login Fail" at once,
        // and a toast asks the user to pick another login method.
        if (deviceId!=null){
            ATLog.d("此设备号ID:"+deviceId);
            //Json请求数据
            Map<String ,String> dataMa = new HashMap<>();
            Map<String ,Object> baseMa = new HashMap<>();
            baseMa.put("appUdid",appId);//游戏ID
            dataMa.put("machine_code",deviceId);//设备号
            // The device code is nested under "data", giving
            // {"appUdid":appId,"data":{"machine_code":deviceId}}. The other login methods use the
            // same envelope.
            baseMa.put("data",new JSONObject(dataMa));//添加数据
            JSONObject fastLoginInput = new JSONObject(baseMa);
            ATLog.d("发送的："+fastLoginInput.toString());
            createFSHttp(mContext,fastLoginInput);
        }else{
            m_listener.failure("login Fail");
            Toast.makeText(mContext, "设备号为空，请选择其他登陆方式", Toast.LENGTH_SHORT).show();
        }


    }

    //快速登陆
    private void createFSHttp(Activity context,JSONObject jsonObject){

        String url=HOST + "api/v1/token/quick";

        RequestQueue requestQueue = getRequestQueue(context);
        ATLog.d("jsonObject="+jsonObject.toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ATLog.d("response -> " + jsonObject.toString());
                        // The text is saved before parsing, so ParseJson can later read single
                        // fields of this response.
                        Message = jsonObject.toString();
                        // Gson maps the text onto ATLoginRespon. Wrapping it in a Retrofit success
                        // Response lets the listener take the same type that the Retrofit login
                        // calls in NetApi return.
                        m_listener.response(retrofit2.Response.success(new Gson().fromJson(Message, ATLoginRespon.class)));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ATLog.e("FSLogin ERROR:"+error.getMessage());
                        // Every Volley failure reports only this fixed text, whether it is no
                        // network, a timeout, a non-2xx status or an unparsable body. The cause
                        // goes only to the log.
                        m_listener.failure("login Fail");

                    }
                }) {
            // Volley calls getHeaders when it performs the request, adding this JSON content type.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/json; charset=utf-8");

                return headers; }
        };
        // Queuing returns at once, and the callbacks arrive later on Volley's delivery thread.
        // This method therefore returns nothing to its caller.
        requestQueue.add(jsObjRequest);
    }


    //-----------------------------------------------------------------------注册并登录--------------------------------------------------------------------------------------
    //注册并登录
    public void registerAndLoginHttp(Activity mContext, String appId, String Account, String PassWord, AccountListener accountSignListener){

        // As in fastLoginHttp, this is stored before the request is built so the callbacks in
        // createRALHttp reach it.
        m_listener=accountSignListener;

        //传输数据
        Map<String ,String> dataMa = new HashMap<>();
        Map<String ,Object> baseMa = new HashMap<>();
        baseMa.put("appUdid",appId);//游戏ID
        dataMa.put("account",Account);//账号
        dataMa.put("password",PassWord);//密码
        // Credentials sit under "data", for example
        // {"appUdid":"g1","data":{"account":"a","password":"p"}}.
        baseMa.put("data",new JSONObject(dataMa));
        JSONObject myInput = new JSONObject(baseMa);
        createRALHttp(mContext,myInput);

    }

    // 发送请求：注册并登录
    private void createRALHttp(Activity context, JSONObject jsonObject){


        String url=HOST + "api/v1/token/insert/account";


        RequestQueue requestQueue = getRequestQueue(context);
        // 请求体含密码，只记录游戏ID
        ATLog.d("appUdid="+jsonObject.optString("appUdid"));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ATLog.d("response -> " + jsonObject.toString());
                        Message = jsonObject.toString();
                        // Same parsing and saving as the quick login, so a later ParseJson call
                        // reads this response.
                        m_listener.response(retrofit2.Response.success(new Gson().fromJson(Message, ATLoginRespon.class)));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ATLog.e("RALogin ERROR:"+error.getMessage());
                        m_listener.failure("login Fail");

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/json; charset=utf-8");

                return headers; }
        };
        requestQueue.add(jsObjRequest);
    }

    //---------------------------------------------------------------------普通登录------------------------------------------------------------------------------

    //普通登录
    public void commonLoginHttp(Activity mContext, String appId, String Account, String PassWord, AccountListener accountSignListener){

        // Replaces the shared listener before the request is built.
        m_listener=accountSignListener;

        //传输数据
        Map<String ,String> dataMa = new HashMap<>();
        Map<String ,Object> baseMa = new HashMap<>();
        baseMa.put("appUdid",appId);//游戏ID
        dataMa.put("account",Account);//账号
        dataMa.put("password", PassWord);//密码

        // Same envelope as register-and-login; only the endpoint differs.
        baseMa.put("data",new JSONObject(dataMa));//添加数据

        JSONObject myInput = new JSONObject(baseMa);

        createLHttp(mContext,myInput);

    }

    // 发送请求：普通登录
    private void createLHttp(Activity context, JSONObject jsonObject){

        String url=HOST + "api/v1/token/account";


        RequestQueue requestQueue = getRequestQueue(context);
        // 请求体含密码，只记录游戏ID
        ATLog.d("appUdid="+jsonObject.optString("appUdid"));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ATLog.d("response -> " + jsonObject.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ATLog.e("Login ERROR:"+error.getMessage());
                        // Network, HTTP and parse errors all reach the listener as the fixed text
                        // "login Fail".
                        m_listener.failure("login Fail");

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/json; charset=utf-8");

                return headers; }
        };
        requestQueue.add(jsObjRequest);
    }

    //--------------------------------------------------手机号快速登录-----------------------------------------------------------------------------------

    //手机号注册并登录
    public void phLoginHttp(Activity mContext, String appId, String phNumber, AccountListener accountSignListener){

        // Replaces the shared listener before the phone request is built.
        m_listener=accountSignListener;

        //传输数据
        Map<String ,String> dataMa = new HashMap<>();
        Map<String ,Object> baseMa = new HashMap<>();
        baseMa.put("appUdid",appId);//游戏ID
        // Only the phone number is sent under "data"; no code or password goes with it.
        dataMa.put("phone",phNumber);//手机号

        baseMa.put("data",new JSONObject(dataMa));//添加数据

        JSONObject myInput = new JSONObject(baseMa);

        createPhHttp(mContext,myInput);

    }

    // 发送请求：手机号登录
    private void createPhHttp(Activity context, JSONObject jsonObject){

        String url=HOST + "api/v1/token/insert/phone";


        RequestQueue requestQueue = getRequestQueue(context);
        ATLog.d("jsonObject="+jsonObject.toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ATLog.d("response -> " + jsonObject.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ATLog.e("PHLogin ERROR:"+error.getMessage());
                        // As with the other logins, the listener sees only "login Fail" and the
                        // cause is logged.
                        m_listener.failure("login Fail");

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/json; charset=utf-8");

                return headers; }
        };
        requestQueue.add(jsObjRequest);
    }



    //绑定手机号
    public void bindPhoneNumber(Activity mContext, String appId, String uid, String phone, final ForgetPwListener listener) {

        // 设置Http请求方式为POST
        Map<String, Object> maps = new HashMap<>();
        // The bind, check and password requests send flat bodies with no "data" wrapper, for
        // example {"appUdid":"g1","uid":"u1","phone":"p"}.
        maps.put("appUdid", appId);
        maps.put("uid", uid);
        maps.put("phone", phone);
        JSONObject jsonObject = new JSONObject(maps);

        RequestQueue queue = getRequestQueue(mContext);
        JsonObjectRequest jsObjRequest =
                new JsonObjectRequest(Request.Method.POST,
                        BindPhUrl, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ATLog.d("response -> " + response.toString());
                        try {
                            // org.json's getString also returns a numeric "status" as text, so
                            // both 1 and "1" parse here. Only 1 counts as success.
                            int status = Integer.parseInt(response.getString("status"));
                            String desc = response.getString("desc");
                            // For example, {"status":"1","desc":"ok"} calls bindSuccess with the
                            // whole response text, while {"status":"0","desc":"taken"} calls
                            // bindFailed("taken").
                            if (status == 1) {
                                //成功
                                listener.bindSuccess(response.toString());
                            } else {
                                listener.bindFailed(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing "status" or "desc" lands here, so the listener still gets
                            // a failure, carrying the JSON exception text.
                            listener.bindFailed(e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors also go to bindFailed. The message can be null
                        // when Volley supplies none, as with a timeout.
                        listener.bindFailed(error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
        queue.add(jsObjRequest);

    }


    //检测是否绑定手机号
    public void checkHaveBind(Activity mContext, String appId, String uid, final ForgetPwListener listener) {

        // 设置Http请求方式为POST
        Map<String, Object> maps = new HashMap<>();
        maps.put("appUdid", appId);//游戏id
        // Here the user id travels under "account", while bindPhoneNumber sends it as "uid".
        maps.put("account", uid);//user
        JSONObject jsonObject = new JSONObject(maps);

        RequestQueue queue = getRequestQueue(mContext);
        JsonObjectRequest jsObjRequest =
                new JsonObjectRequest(Request.Method.POST,
                        CheckBindUrl, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ATLog.d("response -> " + response.toString());
                        try {
                            int status = Integer.parseInt(response.getString("status"));
                            String desc = response.getString("desc");
                            // Status 1 means a phone is already bound and calls
                            // haveBindPhone(desc). Any other status, a JSON error or a network
                            // error all end in notBindPhone.
                            if (status == 1) {
                                //成功
                                listener.haveBindPhone(desc);
                            } else {
                                listener.notBindPhone(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.notBindPhone(e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.notBindPhone(error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
        queue.add(jsObjRequest);

    }


    //提交新密码
    public void updatePw(Activity mContext, String appId, String uid, String newPw, final ForgetPwListener listener) {

        // 设置Http请求方式为POST
        Map<String, Object> maps = new HashMap<>();
        maps.put("appUdid", appId);//游戏id
        maps.put("account", uid);//user
        // The new password is sent under "pwd", not under "password" as in the login bodies.
        maps.put("pwd", newPw);
        JSONObject jsonObject = new JSONObject(maps);

        RequestQueue queue = getRequestQueue(mContext);
        JsonObjectRequest jsObjRequest =
                new JsonObjectRequest(Request.Method.POST,
                        ResetPwUrl, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ATLog.d("response -> " + response.toString());
                        try {
                            int status = Integer.parseInt(response.getString("status"));
                            String desc = response.getString("desc");
                            if (status == 1) {
                                //成功
                                listener.updatePwSuccess(response.toString());
                            } else {
                                listener.updatePwFailed(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // As in bindPhoneNumber, a JSON error becomes updatePwFailed with the
                            // exception text.
                            listener.updatePwFailed(e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.updatePwFailed(error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
        queue.add(jsObjRequest);

    }
    //获取设备号
    public static String getAndroidId(Activity mContext) {
        // Reads ANDROID_ID through the given Activity's content resolver. fastLoginHttp treats a
        // null result as having no device id.
        return Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    //解析json
    public String ParseJson(String MyParm){
        // Stays null when the field is absent or the saved text is not valid JSON, since the
        // exception is only logged. For example, after a response {"token":"t"},
        // ParseJson("token") returns "t".
        String ParseString = null;
        try {
            //创建一个包含原始json串的json对象
            JSONObject jsonObject = new JSONObject(Message);
            //获取字段标签里内容,获取结构体的内容。
            ParseString = jsonObject.getString(MyParm);
        } catch (JSONException ex){
            ATLog.e("Json解析出错，错误信息=="+ex);
        }

        return ParseString;
    }


}
