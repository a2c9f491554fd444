/*
 * Read-only response holder pairing a string code and an integer state with message text, a reason
 * and an id; nothing here interprets the codes.
 */
package com.lanmevel.ssd.Model;

public class BasicPhoneBusiness {

    private String code;
    private int state;
    private String message;
    private String reason;
    private int id;

    public String getCode() {
        return code;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    public int getId() {
        return id;
    }
}
