/*
 * Read-only response carrying a token together with a string code, an integer state and a message;
 * nothing here validates the token.
 */
package com.lanmevel.ssd.Model;

public class PhoneToken {

    private String code;
    private int state;
    private String token;
    private String message;

    public String getCode() {
        return code;
    }

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
