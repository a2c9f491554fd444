/*
 * Answer carrying its detail payload as a string that the reader must parse separately.
 */
package com.lanmevel.ssd.Model.Output;

public class SBDetailOutput extends BaseTowOutput {

    /**
     * An SBHistoryDetailOutput as a JSON text.
     */
    private String details;

    public String getDetails() {
        return details;
    }
}
