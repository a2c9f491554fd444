/*
 * Backend answer that adds a url and a title to the shared answer fields; read-only here.
 */
package com.lanmevel.ssd.Model;

import com.lanmevel.ssd.Model.Output.BaseTowOutput;

public class ApplyLoan extends BaseTowOutput {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
