/*
 * Serializable, read-only account entry with an int id and a name, city name, status, account id
 * and update time that are all strings, so status checks compare text.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

public class SheBaoSwitch implements Serializable {

    private int id;
    private String name;
    private String cityName;
    private String shebaoStatus;
    private String shebaoId;
    private String updateTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCityName() {
        return cityName;
    }

    public String getShebaoStatus() {
        return shebaoStatus;
    }

    public String getShebaoId() {
        return shebaoId;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
