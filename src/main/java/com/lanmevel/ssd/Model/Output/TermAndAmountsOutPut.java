/*
 * Wraps a single TermAndAmounts object in data rather than a list, alongside BaseTowOutput's
 * fields.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.TermAndAmounts;

public class TermAndAmountsOutPut extends BaseTowOutput{

    private TermAndAmounts data;

    public TermAndAmounts getData() {
        return data;
    }

    public void setData(TermAndAmounts data) {
        this.data = data;
    }
}
