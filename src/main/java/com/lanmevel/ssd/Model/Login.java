/*
 * Mutable user record with an int id, a phone, an avatar and an int state. Unlike most models here
 * every field has a setter, so instances can be built or edited locally as well as read.
 */
package com.lanmevel.ssd.Model;

public class Login {

    private int id;
    private String phone;
    private String avatar;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
