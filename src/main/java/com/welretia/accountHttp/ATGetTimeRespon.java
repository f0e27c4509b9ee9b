package com.welretia.accountHttp;

/*时间戳返回*/
public class ATGetTimeRespon {
}
