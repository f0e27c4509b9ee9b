/*
 * Mutable holder for the logged-in user's fields, shared through AccountManager; dev,
 * birthday_year and birthday_month can only be written here. lastAmount is kept together with the
 * uid that spent it.
 */
package com.welretia.account;

/*当前用户信息*/
public class UserInfo {
    private String phone, token, uid, pi, amount, dev, idCard, birthday_year, birthday_month;
    private String lastAmount, lastAmountUid;
    private int yp_Level;
    private boolean limitMode;

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getPi() { return pi; }
    public void setPi(String pi) { this.pi = pi; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setDev(String dev) { this.dev = dev; }
    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public void setBirthday_year(String birthday_year) { this.birthday_year = birthday_year; }
    public void setBirthday_month(String birthday_month) { this.birthday_month = birthday_month; }
    public int getYp_Level() { return yp_Level; }
    public void setYp_Level(int yp_Level) { this.yp_Level = yp_Level; }
    public boolean getLimitMode() { return limitMode; }
    public void setLimitMode(boolean limitMode) { this.limitMode = limitMode; }

    //记录该用户上次消费的金额
    public void setLastAmount(String money, String user_id) {
        lastAmount = money;
        lastAmountUid = user_id;
    }

    //只有记录的用户仍在登陆时才返回上次金额
    public int getLastAmount() {
        // Returns 0 unless the stored uid matches the current one: after setLastAmount("30",
        // "u1"), uid "u1" gives 30 while uid "u2" gives 0.
        if (lastAmount == null || lastAmountUid == null || !lastAmountUid.equals(uid)) {
            return 0;
        }
        // Integer.parseInt throws NumberFormatException if the stored money is not a plain integer
        // string such as "30".
        return Integer.parseInt(lastAmount);
    }
}
