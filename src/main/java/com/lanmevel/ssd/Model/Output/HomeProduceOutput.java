/*
 * Holds a list of HomeProductBean rows plus allPage, on top of BaseTowOutput's fields; allPage is
 * an int, so an unset count reads 0, not null.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.HomeProductBean;

import java.util.List;

public class HomeProduceOutput extends BaseTowOutput {

    private int allPage;
    private List<HomeProductBean> dataRows;

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }

    public List<HomeProductBean> getDataRows() {
        return dataRows;
    }

    public void setDataRows(List<HomeProductBean> dataRows) {
        this.dataRows = dataRows;
    }
}
