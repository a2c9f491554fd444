/*
 * Serializable product terms: amount bounds and unit, rate value and type, term value and type,
 * two display strings and a nested service charge. Apart from the charge every value is a String,
 * including the numeric ones, so callers parse before computing. Charge is itself Serializable,
 * which the outer object needs in order to serialize.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

public class ProductDetailBean implements Serializable {

    private String amountMin;
    private String amountMax;
    private String amountUnit;
    private String rateValue;
    private String rateType;
    private String termValue;
    private String termType;
    private String dataLeft;
    private String dataRight;
    private Charge charge;

    public String getAmountMin() {
        return amountMin;
    }

    public String getAmountMax() {
        return amountMax;
    }

    public String getAmountUnit() {
        return amountUnit;
    }

    public String getRateValue() {
        return rateValue;
    }

    public String getRateType() {
        return rateType;
    }

    public String getTermValue() {
        return termValue;
    }

    public String getTermType() {
        return termType;
    }

    public String getDataLeft() {
        return dataLeft;
    }

    public String getDataRight() {
        return dataRight;
    }

    public Charge getCharge() {
        return charge;
    }

    /**
     * Service charge: type 1 is a fraction of the amount, anything else a flat value.
     */
    public static class Charge implements Serializable {

        private int type;
        /**
         * Stored as a double, unlike the string fields of the outer class, so it can be used in
         * arithmetic without parsing.
         */
        private double value;

        public int getType() {
            return type;
        }

        public double getValue() {
            return value;
        }
    }
}
