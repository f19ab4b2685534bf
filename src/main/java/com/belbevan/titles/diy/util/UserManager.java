/*
 * Keeps the signed-in account in memory in one lazily created instance and mirrors it as JSON
 * under a single SharedPreferences key. Every write goes through saveUser, which updates memory
 * and storage together; reads come from memory, and refresh reloads memory from storage. The first
 * getInstance reads preferences through App.getContext, so that context must be ready before it.
 */
package com.belbevan.titles.diy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belbevan.titles.diy.App;
import com.belbevan.titles.diy.loginAndVip.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Keeps the signed-in user, stored as JSON in SharedPreferences so it survives restarts.
 */
public class UserManager {
    public static final String PREFS_NAME = "user_info";
    public static final String KEY_USER = "cur_user";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UserManager instance;
    private final Gson gson = new Gson();
    private User curUser;

    private UserManager() {
        refresh();
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reloads the user from storage. Missing or unreadable JSON means signed out.
     */
    public synchronized void refresh() {
        String json = prefs().getString(KEY_USER, null);
        User user = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                user = gson.fromJson(json, User.class);
            } catch (JsonParseException e) {
                user = null;
            }
        }
        curUser = user;
    }

    /**
     * Null when signed out.
     */
    public synchronized User getCurUser() {
        return curUser;
    }

    public synchronized void saveUser(User user) {
        curUser = user;
        if (user == null) {
            // commit writes synchronously, so the calling thread waits for the disk and a later
            // refresh sees the change.
            prefs().edit().remove(KEY_USER).commit();
        } else {
            prefs().edit().putString(KEY_USER, gson.toJson(user)).commit();
        }
    }

    public void setCurUser(User user) {
        saveUser(user);
    }

    public void logout() {
        saveUser(null);
    }

    public synchronized boolean isVip() {
        // Only a getIsVip value of exactly 1 counts, and a signed-out user is never VIP.
        return curUser != null && curUser.getIsVip() == 1;
    }
}
