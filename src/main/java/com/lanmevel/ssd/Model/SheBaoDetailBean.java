/*
 * Serializable monthly record with a year-month label, a pay base and the company and personal
 * amounts, all kept as strings and readable only through getters.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

public class SheBaoDetailBean implements Serializable {

    private String yearMonth;
    private String payBase;
    private String companyAmount;
    private String personalAmount;

    public String getYearMonth() {
        return yearMonth;
    }

    public String getPayBase() {
        return payBase;
    }

    public String getCompanyAmount() {
        return companyAmount;
    }

    public String getPersonalAmount() {
        return personalAmount;
    }
}
