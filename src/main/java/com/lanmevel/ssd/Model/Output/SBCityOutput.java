/*
 * Carries a list of SheBaoProvince rows in dataRows on top of BaseTowOutput's fields; the rows are
 * typed by province despite the class name.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.SheBaoProvince;

import java.util.List;

public class SBCityOutput extends BaseTowOutput {
    private List<SheBaoProvince> dataRows;

    public List<SheBaoProvince> getDataRows() {
        return dataRows;
    }

    public void setDataRows(List<SheBaoProvince> dataRows) {
        this.dataRows = dataRows;
    }


}
