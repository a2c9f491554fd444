/*
 * Response holding a captcha image string next to the usual code, state and message; nothing here
 * decodes or checks that string.
 */
package com.lanmevel.ssd.Model;

public class ImgCode {

    private String code;
    private int state;
    private String message;
    private String captchaImg;

    public String getCode() {
        return code;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getCaptchaImg() {
        return captchaImg;
    }
}
