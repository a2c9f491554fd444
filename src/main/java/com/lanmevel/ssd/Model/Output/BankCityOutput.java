/*
 * Holds a list of BankCity rows on top of BaseTowOutput's fields; the list stays null until set.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.BankCity;

import java.util.List;

public class BankCityOutput extends BaseTowOutput {


    private List<BankCity> dataRows;

    public List<BankCity> getDataRows() {
        return dataRows;
    }

    public void setDataRows(List<BankCity> dataRows) {
        this.dataRows = dataRows;
    }
}
