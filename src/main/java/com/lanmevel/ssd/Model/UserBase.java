/*
 * Serializable, read-only basic profile with contact fields, company, marriage and education as
 * int codes, an address id and two composite strings. The address and work telephone pack several
 * parts into one dash-separated string, so a reader splits them, and a part that itself contains a
 * dash would shift every later part.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;

public class UserBase implements Serializable {

    private int id;
    private String phone;
    private String qq;
    private String company;
    private int marriage;
    private int education;
    private String addressId;
    /**
     * "prov-city-district-street-detail".
     */
    private String address;
    /**
     * "area-number[-ext]".
     */
    private String workTelephone;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getCompany() {
        return company;
    }

    public int getMarriage() {
        return marriage;
    }

    public int getEducation() {
        return education;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getAddress() {
        return address;
    }

    public String getWorkTelephone() {
        return workTelephone;
    }
}
