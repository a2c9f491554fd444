/*
 * Holds the same imageCode and session_token strings as SBCityValidcodeOutput, but as a separate
 * type, so one cannot be passed where the other is expected.
 */
package com.lanmevel.ssd.Model.Output;

public class SBValideCodeOutput extends BaseTowOutput {


    private String imageCode;
    private String session_token;

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }
}
