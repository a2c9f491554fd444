/*
 * Serializable, read-only contact entry with an int id, a name, a relation kept as a string and a
 * phone.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

public class UserContact implements Serializable {

    private int id;
    private String name;
    private String relation;
    private String phone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public String getPhone() {
        return phone;
    }
}
