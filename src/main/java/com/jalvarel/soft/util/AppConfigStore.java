/*
 * Keeps the login token with its expiry, the user id, the account name, the school list and a
 * guide index in the private app_config SharedPreferences file. Every instance opens that same
 * file, so values written through one are read by any other. Writes use apply, which saves to disk
 * in the background.
 */
package com.jalvarel.soft.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvarel.soft.component.AppApplication;
import com.jalvarel.soft.network.bean.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Login data and app flags kept in SharedPreferences.
 */
public class AppConfigStore {

    private static final String PREFS_NAME = "app_config";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRE = "expire";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_SCHOOLS = "schools";
    private static final String KEY_INDEX = "index";

    private SharedPreferences preferences;

    public AppConfigStore() {
        // Needs AppApplication.getInstance to return the application, so this must run after the
        // application exists.
        preferences = AppApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when logged out or when the expiry (epoch milliseconds) has been reached.
     */
    public String getToken() {
        String token = preferences.getString(KEY_TOKEN, null);
        // A missing expiry reads as 0 and so counts as reached; e.g. with expire 5000 the token is
        // returned at time 4999 and null from 5000 on.
        if (token == null || System.currentTimeMillis() >= preferences.getLong(KEY_EXPIRE, 0L)) {
            return null;
        }
        return token;
    }

    /**
     * expire is the absolute expiry time in epoch milliseconds. saveToken(null, 0L) logs out.
     */
    public void saveToken(String token, long expire) {
        // Token and expiry go in one edit, so a reader never sees a new token paired with an old
        // expiry.
        preferences.edit()
                .putString(KEY_TOKEN, token)
                .putLong(KEY_EXPIRE, expire)
                .apply();
    }

    public void setUserId(long userId) {
        preferences.edit().putLong(KEY_USER_ID, userId).apply();
    }

    public long getUserId() {
        // 0 when no id was saved.
        return preferences.getLong(KEY_USER_ID, 0L);
    }

    public void setAccount(String account) {
        preferences.edit().putString(KEY_ACCOUNT, account).apply();
    }

    public String getAccount() {
        return preferences.getString(KEY_ACCOUNT, null);
    }

    public void saveSchools(List<LoginResult.School> schools) {
        // Kept as a JSON string; saving null stores the text null, which getSchools reads back as
        // an empty list.
        preferences.edit().putString(KEY_SCHOOLS, new Gson().toJson(schools)).apply();
    }

    /**
     * The schools saved at login; empty when none were saved.
     */
    public List<LoginResult.School> getSchools() {
        String json = preferences.getString(KEY_SCHOOLS, null);
        List<LoginResult.School> schools = null;
        if (json != null) {
            // The TypeToken carries the element type, so Gson builds School objects rather than
            // plain maps.
            schools = new Gson().fromJson(json, new TypeToken<List<LoginResult.School>>() {
            }.getType());
        }
        // Callers always get a list, never null.
        return schools == null ? new ArrayList<LoginResult.School>() : schools;
    }

    /**
     * Below 1 means the guide was never shown.
     */
    public int getIndex() {
        return preferences.getInt(KEY_INDEX, 0);
    }

    public void setIndex(int index) {
        preferences.edit().putInt(KEY_INDEX, index).apply();
    }
}
