package com.welretia.account;

/*游戏实现的登陆回调*/
public interface ATLoginListener {
    //登陆成功 返回保存的登陆数据(json)
    void login_Success(String message);

    //登陆失败
    void login_Failure(String message);
}
