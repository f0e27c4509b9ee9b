/*
 * Gson target for the real-name reply; keys missing from the reply leave data or pi null and cert,
 * allow, adult and age at 0.
 */
package com.welretia.accountHttp;

/*实名认证返回 {data:{cert, pi, allow, adult, age}}*/
public class ATRealNameRespon {
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        String pi;
        int cert, allow, adult, age;

        public int getCert() { return cert; }
        public String getPi() { return pi; }
        public int getAllow() { return allow; }
        public int getAdult() { return adult; }
        public int getAge() { return age; }
    }
}
