/*
 * Receives the window flag, which is null when the reply has no data.
 */
package com.welretia.accountHttp;

/*悬浮窗状态回调*/
public interface ATWindowListener {
    void response(Boolean isShow);
}
