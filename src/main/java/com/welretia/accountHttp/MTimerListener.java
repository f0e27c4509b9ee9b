/*
 * MTimer callbacks: upload failed, time used up, play not allowed now.
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

/*游戏计时回调*/
public interface MTimerListener {
    void subTimeFailed(String message);

    void playTimeOut(JSONObject data);

    void playLimitTime(String message);
}
