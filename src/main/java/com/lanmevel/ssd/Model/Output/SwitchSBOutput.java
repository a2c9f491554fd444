/*
 * Carries a list of SheBaoSwitch rows in dataRows, which stays null until setDataRows is called.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.SheBaoSwitch;

import java.util.List;

public class SwitchSBOutput extends BaseTowOutput {
    private List<SheBaoSwitch> dataRows;

    public List<SheBaoSwitch> getDataRows() {
        return dataRows;
    }

    public void setDataRows(List<SheBaoSwitch> dataRows) {
        this.dataRows = dataRows;
    }


}
