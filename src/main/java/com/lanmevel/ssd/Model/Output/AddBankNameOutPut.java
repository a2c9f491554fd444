/*
 * Holds a list of AddBankName rows on top of BaseTowOutput's fields; the list stays null until
 * set.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.AddBankName;

import java.util.List;

public class AddBankNameOutPut extends BaseTowOutput{


    private List<AddBankName> dataRows;

    public List<AddBankName> getDataRows() {
        return dataRows;
    }

    public void setDataRows(List<AddBankName> dataRows) {
        this.dataRows = dataRows;
    }
}
