/*
 * Adds the lookup's own int code, bank name and card type to the shared answer fields; card_type
 * stays a string, so compare it as text.
 */
package com.lanmevel.ssd.Model.Output;

/**
 * Bank card BIN lookup: code 0 is found; card_type "2" debit, "3" credit.
 */
public class BankBinOutput extends BaseTowOutput {

    private int code;
    private String bank_name;
    private String card_type;

    public int getCode() {
        return code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_type() {
        return card_type;
    }
}
