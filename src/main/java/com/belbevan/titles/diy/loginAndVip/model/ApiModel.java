/*
 * A read-only reply shape with no setters or constructor, so code, msg and obj keep their
 * defaults, 0 and null, unless set directly, as a JSON parser does.
 */
package com.belbevan.titles.diy.loginAndVip.model;

/**
 * Plain data holder for the login, password and VIP update responses. code 200 is success and
 * obj then holds the account.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
