/*
 * Serializable, mutable history entry holding a type, a total amount and a state, all as strings;
 * the setters let it be built locally, and the amount needs parsing before arithmetic.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

public class ShebaoHistoryBean implements Serializable {

    private String type;
    private String countMoney;
    private String state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(String countMoney) {
        this.countMoney = countMoney;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
