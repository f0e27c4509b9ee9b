/*
 * Reports play time once a minute while a session runs. startTimer posts a Runnable on the main
 * looper that reposts itself and then POSTs appUdid, token and isLimit through the shared Volley
 * queue. A reply with status 1 or 2 removes the next run that is already posted and tells the
 * listener. Any other status, or a failed request, lets the chain continue. Only one chain runs at
 * a time, because tick is static and each start replaces it.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*游戏计时 每分钟向服务器提交一分钟游戏时长*/
public class MTimer {
    static final long MINUTE = 60 * 1000;
    private static String PlayTimeUrl = LoginHttp.HOST + "api/v1/play_time";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    //正在运行的计时 新的计时会替换它
    private static Runnable tick;

    public static void startTimer(final Activity activity, final String appId, final String token, final Boolean isLimit, final MTimerListener listener) {
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
        tick = new Runnable() {
            @Override
            public void run() {
                // Reposting before the request is what lets a status 1 or 2 reply cancel the next
                // run. For example, if the timer starts at 0 s, the run at 60 s posts the one for
                // 120 s, and a status 1 reply then removes it.
                handler.postDelayed(this, MINUTE);
                subTime(activity, appId, token, isLimit, listener, this);
            }
        };
        handler.postDelayed(tick, MINUTE);
    }

    //提交一分钟 status 1:时间用完 2:当前不允许游戏 其他:继续
    private static void subTime(Activity activity, String appId, String token, Boolean isLimit, final MTimerListener listener, final Runnable self) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("appUdid", appId);
        maps.put("token", token);
        maps.put("isLimit", isLimit);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, PlayTimeUrl, new JSONObject(maps),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt yields 0 for a missing or non-numeric status, and 0 means the
                        // timer keeps going.
                        int status = response.optInt("status");
                        if (status == 1 || status == 2) {
                            //计时结束
                            handler.removeCallbacks(self);
                        }
                        if (status == 1) {
                            listener.playTimeOut(response);
                        } else if (status == 2) {
                            listener.playLimitTime(response.optString("desc"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //请求失败 计时继续
                        listener.subTimeFailed("" + error.getMessage());
                    }
                });
        LoginHttp.getRequestQueue(activity).add(jsObjRequest);
    }
}
