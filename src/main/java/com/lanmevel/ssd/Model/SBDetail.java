/*
 * Groups a company string with a list of SheBaoDetailBean entries. It implements Serializable, so
 * the list and its elements must also be serializable for serialization to succeed.
 */
package com.lanmevel.ssd.Model;

import java.io.Serializable;
import java.util.List;

public class SBDetail implements Serializable {

    private String company;
    private List<SheBaoDetailBean> detail;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public List<SheBaoDetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<SheBaoDetailBean> detail) {
        this.detail = detail;
    }

}
