/*
 * NetWorkRequest calls response only for 2xx replies and calls failure otherwise.
 */
package com.welretia.accountHttp;

import retrofit2.Response;

/*登陆请求回调*/
public interface AccountListener {
    void failure(String message);

    void response(Response<ATLoginRespon> response);
}
