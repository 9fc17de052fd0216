/*
 * The signed-in account, read by fastjson from the server's "userentity" object and saved as part of
 * the saved-accounts list. Every server field is a string ("isnew" is "1" for a new account);
 * newUser is set by the client from isnew and is reported to the host as is_newuser.
 */
package com.ixtano.hc.m;

/**
 * 用户信息
 */
public class UserModel {

    private String isnew;
    private String sign;
    private String openid;
    private String times;
    private String accesstoken;
    private String username;
    private String password;
    private String phone;
    private boolean newUser;

    public UserModel() {
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
