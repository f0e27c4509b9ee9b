package com.welretia.accountHttp;

/*提交行为返回*/
public class ATBehaviorRespon {
}
