/*
 * Declares Retrofit service interfaces, one nested interface per endpoint. Retrofit builds their
 * implementations from the annotations, resolving each relative path against the base URL given
 * when the Retrofit instance is built. Most calls post JSON with a shared content-type header and
 * get a typed response back. Calls needing the user's token take it as an Authorization argument,
 * and the three login calls accept an extra header map per call.
 */
package com.welretia.accountHttp;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 接口信息
 */

public class  NetApi{

    private  static final String Content_Type="Content-Type:application/json;charset=utf-8";

    //登录接口
    public interface Login {
        @POST("sdkuser/login")
        @Headers(Content_Type)
        Call<ATLoginRespon> getLoginData(@HeaderMap Map<String, String> headerMap, @Body ATBean.ATLoginBean loginBean);

    }

    //发送短信接口
    public interface SendMsg {
        @POST("commons/auth/SdkCode")
        @Headers(Content_Type)
        Call<ATMsgRespon> getMsg(@Body ATBean.ATMsgBean msgBean);

    }

    //普通登录接口
    public interface AccountLogin {
        @POST("sdkuser/account/login")
        @Headers(Content_Type)
        Call<ATLoginRespon> getAccountLoginData(@HeaderMap Map<String, String> headerMap, @Body ATBean.ATAccountBean accountBean);
    }

    //快速登录接口
    public interface QuickLogin{
        /**
         * The game is passed as the app_udid query parameter, and anything else must travel in
         * headerMap.
         */
        @GET("sdkuser/get/user")
        @Headers(Content_Type)
        Call<ATLoginRespon> getQuickLoginData( @HeaderMap Map<String, String> headerMap, @Query("app_udid") String app_udid);

    }
    //查询窗口状态
    public interface isOpenWindow{
        /**
         * accessToken is sent verbatim as the Authorization value, so any scheme prefix must
         * already be part of it.
         */
        @GET("sdkuser/get/minisns")
        @Headers(Content_Type)
        Call<ATWindowRespon> getWindowStatus( @Header("Authorization")String accessToken,@Query("app_udid") String app_udid, @Query("channel") String channel);
    }


    //实名认证接口
    public interface RealNameAut{
        @POST("sdkuser/idcard")
        @Headers(Content_Type)
        Call<ATRealNameRespon> realName( @Header("Authorization")String accessToken, @Body ATBean.ATRealName realNameBean);
    }

    //提交用户行为信息
    public interface SubBehavior{
        @POST("behavior")
        @Headers(Content_Type)
        Call<ATBehaviorRespon> subBehavior( @Body ATBean.ATBehavior behavior);
    }

    //提交用户信息
    public interface SubUserMes{
        /**
         * The response stays a raw Gson JsonObject instead of a typed class.
         */
        @POST("user/upload/idInfo")
        @Headers(Content_Type)
        Call<JsonObject> subUserMes( @Body ATBean.ATUserMes userMes);
    }

    //获取时间戳
    public interface GetTimestamp{
        /**
         * The query string is part of the path. This call alone carries no content-type header,
         * since it sends no body.
         */
        @GET("api3.do?api=mtop.common.getTimestamp")
        Call<ATGetTimeRespon> getTimestamp();
    }


    //上传金额信息
    public interface SubAmount{
        @POST("sdkuser/upload/amount")
        @Headers(Content_Type)
        Call<ATLoginRespon> subAmount(@Header("Authorization")String accessToken,@Body ATBean.ATAmount amount);
    }



}
