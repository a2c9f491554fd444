/*
 * Serializable city entry holding a display name and its pinyin, with getters only.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

public class BankCity implements Serializable {

    private String name;
    private String pinyin;

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
