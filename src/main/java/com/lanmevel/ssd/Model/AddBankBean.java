/*
 * Serializable pair of a state string and a message, each with a getter and setter; nothing here
 * checks the state value.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

/**
 * Result of the bank-card binding page; state "success" means the card is bound.
 */
public class AddBankBean implements Serializable {

    private String state;
    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
