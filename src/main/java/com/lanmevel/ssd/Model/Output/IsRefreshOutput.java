/*
 * Adds a city code and an isRefresh value to BaseTowOutput, both kept as strings, so callers
 * compare text rather than test a boolean.
 */
package com.lanmevel.ssd.Model.Output;

public class IsRefreshOutput extends BaseTowOutput {

    private String city_code;
    private String isRefresh;

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(String isRefresh) {
        this.isRefresh = isRefresh;
    }
}
