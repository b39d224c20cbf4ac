/*
 * Wraps one private SharedPreferences file holding the session (token, user id, mobile number,
 * name) and the device token. Every setter goes through put, which writes asynchronously.
 * saveSession copies the fields of a login or registration reply into it.
 */
package com.fenvalin.movies.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvalin.movies.model.response.LoginResponse;

/**
 * The signed-in session and the device token, kept in SharedPreferences under Constant's keys.
 * Setting a value to null removes it.
 */
public class MyPreferences {

    private final SharedPreferences preferences;

    /**
     * The application context is used, so an instance does not keep an activity alive.
     */
    private MyPreferences(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(Constant.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static MyPreferences getPreferences(Context context) {
        // Each call makes a new wrapper. They all read the same named file, so values written
        // through one are seen by the others.
        return new MyPreferences(context);
    }

    private void put(String key, String value) {
        // apply writes in memory at once and to disk in the background, so a get straight after
        // sees the value.
        preferences.edit().putString(key, value).apply();
    }

    /** Stores the session that login or registration returns. */
    public void saveSession(LoginResponse loginResponse) {
        // Needs a reply whose user is non-null, or reading its fields throws NullPointerException.
        setJwtToken(loginResponse.token);
        setUserId(loginResponse.user.id);
        setMobileNumber(loginResponse.user.mobileNumber);
        setUsername(loginResponse.user.fullName);
    }

    public String getJwtToken() {
        return preferences.getString(Constant.JWT_TOKEN, null);
    }

    public void setJwtToken(String token) {
        put(Constant.JWT_TOKEN, token);
    }

    public String getUserId() {
        return preferences.getString(Constant.USER_ID, null);
    }

    public void setUserId(String userId) {
        put(Constant.USER_ID, userId);
    }

    public String getUsername() {
        return preferences.getString(Constant.FULL_NAME, null);
    }

    public void setUsername(String username) {
        put(Constant.FULL_NAME, username);
    }

    public String getMobileNumber() {
        return preferences.getString(Constant.MOBILE_NUMBER, null);
    }

    public void setMobileNumber(String mobileNumber) {
        put(Constant.MOBILE_NUMBER, mobileNumber);
    }

    public String getDeviceToken() {
        return preferences.getString(Constant.FCM_KEY, null);
    }

    public void setDeviceToken(String deviceToken) {
        put(Constant.FCM_KEY, deviceToken);
    }
}
