/*
 * Value object for bus events: type picks the screen or result, and whichever of mode or message a
 * constructor leaves unset stays 0 or null.
 */
package com.welretia.account;

/*EventBus事件 type为界面/结果编号*/
public class EventMsg {
    private int type, mode;
    private String message;

    public EventMsg(int type) {
        this.type = type;
    }

    public EventMsg(int type, int mode) {
        this.type = type;
        this.mode = mode;
    }

    public EventMsg(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public String getMessage() {
        return message;
    }
}
