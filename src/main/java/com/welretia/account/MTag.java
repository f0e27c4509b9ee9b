package com.welretia.account;

/*全局标记*/
public class MTag {
    //为true时 登陆成功后不再弹出界面、不回调
    public static Boolean Interrupt = false;
}
