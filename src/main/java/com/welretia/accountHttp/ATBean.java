/*
 * Request bodies for the Retrofit calls in NetWorkRequest. Gson writes each field under its own
 * name, so renaming a field changes the JSON key the server receives. ATMsgBean has no fields and
 * serializes as {}.
 */
package com.welretia.accountHttp;

/*请求数据*/
public class ATBean {

    //手机号登陆
    public static class ATLoginBean {
        String phone;

        public ATLoginBean(String phone) {
            this.phone = phone;
        }
    }

    //短信
    public static class ATMsgBean {
    }

    //账号登陆
    public static class ATAccountBean {
        String account, password;

        public ATAccountBean(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

    //实名认证
    public static class ATRealName {
        String idcard, name, uuid;

        public ATRealName(String idcard, String name, String uuid) {
            this.idcard = idcard;
            this.name = name;
            this.uuid = uuid;
        }
    }

    //用户行为
    public static class ATBehavior {
        /**
         * type is sent as a JSON number, while uid and pi are sent as strings.
         */
        int type;
        String uid, pi;

        public ATBehavior(int type, String uid, String pi) {
            this.type = type;
            this.uid = uid;
            this.pi = pi;
        }
    }

    //用户身份信息
    public static class ATUserMes {
        String idcard, name;

        public ATUserMes(String idcard, String name) {
            this.idcard = idcard;
            this.name = name;
        }
    }

    //充值金额
    public static class ATAmount {
        /**
         * money travels as a string, and appUdid carries the app id passed to
         * NetWorkRequest.subAmount.
         */
        String money, appUdid;

        public ATAmount(String money, String appUdid) {
            this.money = money;
            this.appUdid = appUdid;
        }
    }
}
