/*
 * Read-only entry of one borrowing record with a numeric status, image path, type name, title and
 * target url. The time and the money are plain strings, so sorting or arithmetic needs parsing
 * first.
 */
package com.lanmevel.ssd.Model;

public class LoanBorrowingList {

    private int loan_status_new;
    private String imgPath;
    private String typeName;
    private String add_time;
    private String money;
    private String title;
    private String url;

    public int getLoan_status_new() {
        return loan_status_new;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMoney() {
        return money;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
