package com.welretia.accountHttp;

/*短信返回*/
public class ATMsgRespon {
}
