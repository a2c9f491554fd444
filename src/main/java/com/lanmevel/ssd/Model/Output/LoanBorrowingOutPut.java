/*
 * Carries a list of LoanBorrowingList rows, a pages count that reads 0 until set, and an amount
 * split into two strings, on top of BaseTowOutput's fields.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.LoanBorrowingList;

import java.util.List;

public class LoanBorrowingOutPut extends BaseTowOutput{


    /**
     * The whole and fractional parts are stored separately as text; this class never joins or
     * parses them.
     */
    private String MoneyInteger;
    private String MoneyDecimal;
    private int pages;
    private List<LoanBorrowingList> dataRows;

    public String getMoneyInteger() {
        return MoneyInteger;
    }

    public void setMoneyInteger(String MoneyInteger) {
        this.MoneyInteger = MoneyInteger;
    }

    public String getMoneyDecimal() {
        return MoneyDecimal;
    }

    public void setMoneyDecimal(String MoneyDecimal) {
        this.MoneyDecimal = MoneyDecimal;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<LoanBorrowingList> getDataRows() {
        return dataRows;
    }

    public void setDataRows(List<LoanBorrowingList> list) {
        this.dataRows = list;
    }
}
