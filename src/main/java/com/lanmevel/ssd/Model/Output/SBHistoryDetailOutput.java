/*
 * Carries a list of SBDetail entries under the name details, where the other outputs here use
 * dataRows; the list stays null until set.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.SBDetail;

import java.util.List;

public class SBHistoryDetailOutput extends BaseTowOutput {
    private List<SBDetail> details;

    public List<SBDetail> getDetails() {
        return details;
    }

    public void setDetails(List<SBDetail> details) {
        this.details = details;
    }

}
