/*
 * Results for phone binding, the bound-phone lookup and password reset; haveBindPhone receives the
 * bound number.
 */
package com.welretia.accountHttp;

/*绑定手机、找回密码回调*/
public interface ForgetPwListener {
    void bindSuccess(String message);

    void bindFailed(String message);

    void checkFiled(String message);

    void haveBindPhone(String PhNum);

    void notBindPhone(String message);

    void updatePwSuccess(String message);

    void updatePwFailed(String message);
}
