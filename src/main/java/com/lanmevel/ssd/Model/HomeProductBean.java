/*
 * One loan product entry for a listing: ids, a link, a lent count, a success rate kept as text, an
 * icon, tags, and nested objects for the rate and the maximum amount. Everything is read-only
 * here, and nothing initializes the object fields, so tags, interestRate and amountMax stay null
 * unless the source fills them. Callers should check them before dereferencing.
 */
package com.lanmevel.ssd.Model;

import java.util.List;

public class HomeProductBean {

    private int id;
    private String platformName;
    private int catagoryId;
    private String link;
    private int numOfLent;
    private InterestRate interestRate;
    private AmountMax amountMax;
    private String successRate;
    private String platformIcon;
    private List<String> tags;

    public int getId() {
        return id;
    }

    public String getPlatformName() {
        return platformName;
    }

    public int getCatagoryId() {
        return catagoryId;
    }

    public String getLink() {
        return link;
    }

    public int getNumOfLent() {
        return numOfLent;
    }

    public InterestRate getInterestRate() {
        return interestRate;
    }

    public AmountMax getAmountMax() {
        return amountMax;
    }

    public String getSuccessRate() {
        return successRate;
    }

    public String getPlatformIcon() {
        return platformIcon;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * type 1 is a daily rate, anything else a monthly one.
     */
    public static class InterestRate {

        private int type;
        private String value;

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The maximum amount is held only as a display name string, not as a number.
     */
    public static class AmountMax {

        private String name;

        public String getName() {
            return name;
        }
    }
}
