/*
 * Mutable city record keyed by an int id and linked to an area and a province by int ids. pinyin,
 * provinceId and shortName have setters but no getters, so only id, areaId and name can be read
 * back from an instance.
 */
package com.lanmevel.ssd.Model;

public class City {

    private int id;
    private int areaId;
    private String name;
    private String pinyin;
    private int provinceId;
    private String shortName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
