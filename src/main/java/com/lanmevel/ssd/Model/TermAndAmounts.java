/*
 * Choice lists for a product: one term type string and two lists of Item, each Item wrapping a
 * single int. Either list stays null when nothing fills it.
 */
package com.lanmevel.ssd.Model;

import java.util.List;

public class TermAndAmounts {

    private String termType;
    private List<Item> terms;
    private List<Item> amounts;

    public String getTermType() {
        return termType;
    }

    public List<Item> getTerms() {
        return terms;
    }

    public List<Item> getAmounts() {
        return amounts;
    }

    public static class Item {

        private int value;

        public int getValue() {
            return value;
        }
    }
}
