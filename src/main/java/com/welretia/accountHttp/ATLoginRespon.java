/*
 * Gson target for login replies: fields are filled by matching JSON keys, and any key the reply
 * lacks stays null, 0 or false, so getData or getUser can return null. NetWorkRequest also reads
 * the amount-upload reply into this same type.
 */
package com.welretia.accountHttp;

/*登陆返回 {result, data:{token, allow, adult, age, user:{...}}}*/
public class ATLoginRespon {
    boolean result;
    Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        String token;
        int allow, adult, age;
        User user;

        public String getToken() { return token; }
        public int getAllow() { return allow; }
        public int getAdult() { return adult; }
        public int getAge() { return age; }
        public User getUser() { return user; }
    }

    public static class User {
        String user_uuid, user_nickname, user_avatar_url, pi, id_name;
        int monthly_amount;

        public String getUser_uuid() { return user_uuid; }
        public String getUser_nickname() { return user_nickname; }
        public String getUser_avatar_url() { return user_avatar_url; }
        public String getPi() { return pi; }
        public String getId_name() { return id_name; }
        public int getMonthly_amount() { return monthly_amount; }
    }
}
