/*
 * Holds a server reply made of a status code, a message, a string-to-string map and two integer
 * flags. Every field is read and written only through its getter and setter, with no checks or
 * defaults beyond Java's zero and null.
 */
package com.belbevan.titles.diy.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {
    /**
     * Fixed status values a caller can compare against code; nothing in this class compares them.
     */
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;
    public static final int ERRORCODE = 0;

    private int code;
    private String msg;
    /**
     * The setter keeps the given map reference, so later changes to that map show through getObj.
     */
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getVacation() {
        return vacation;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }
}
