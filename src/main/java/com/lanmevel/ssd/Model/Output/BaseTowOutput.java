/*
 * Base of the Output answers; its fields are read-only, and flag stays false when nothing sets it.
 */
package com.lanmevel.ssd.Model.Output;

/**
 * Fields every backend answer carries: flag (success), msg, and the id of a saved record.
 */
public class BaseTowOutput {

    private boolean flag;
    private String msg;
    private int id;

    public boolean getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public int getId() {
        return id;
    }
}
