/*
 * Three success and failure pairs for the real-name check, identity submission and amount upload,
 * called by NetWorkRequest.
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

import retrofit2.Response;

/*实名认证、上传信息回调*/
public interface SmrzListener {
    void failure(String message);

    void response(Response<ATRealNameRespon> response);

    void subFailed(String message);

    void subsuccess(JSONObject message);

    void subAmountFailed(String message);

    void subAmountResponse(JSONObject data);
}
