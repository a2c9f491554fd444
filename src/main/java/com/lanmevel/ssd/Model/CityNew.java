/*
 * Every field is set once by the constructor and there are no setters. id and level have no
 * getters, so readers see only name, code and parentId; parentId is a String while id is an int.
 */
package com.lanmevel.ssd.Model;

/**
 * One row of the prov_city_area_street table.
 */
public class CityNew {

    private int id;
    private String name;
    private String code;
    private String parentId;
    private int level;

    public CityNew(int id, String name, String code, String parentId, int level) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.parentId = parentId;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getParentId() {
        return parentId;
    }
}
