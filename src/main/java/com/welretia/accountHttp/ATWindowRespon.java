/*
 * Boxed Boolean, so a reply without data leaves it null rather than false.
 */
package com.welretia.accountHttp;

/*悬浮窗状态返回 {data:true/false}*/
public class ATWindowRespon {
    Boolean data;

    public Boolean getData() {
        return data;
    }
}
