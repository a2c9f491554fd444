/*
 * Serializable, read-only bank card record with holder name, card number, id card number, binding
 * result, bank name and card type. The binding state and card type are ints, while BankBinOutput
 * carries its card type as a string, so comparing the two needs a conversion.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

public class UserBank implements Serializable {

    private String bankCardRealName;
    private String bankCardNumber;
    private String idCard;
    /**
     * 0 failed, 1 bound.
     */
    private int bindingState;
    private String bindingReason;
    private String bankName;
    /**
     * 2 debit, 3 credit.
     */
    private int cardType;

    public String getBankCardRealName() {
        return bankCardRealName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getBindingState() {
        return bindingState;
    }

    public String getBindingReason() {
        return bindingReason;
    }

    public String getBankName() {
        return bankName;
    }

    public int getCardType() {
        return cardType;
    }
}
