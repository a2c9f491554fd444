/*
 * Serializable, read-only holder of a report id, a message and a phone with its password; being
 * Serializable it can travel in an Intent extra or Bundle.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

public class Operator implements Serializable {

    private int reportId;
    private String msg;
    private String phone;
    private String password;

    public int getReportId() {
        return reportId;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }
}
