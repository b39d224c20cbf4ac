/*
 * On each Firebase token refresh, fetches the current instance-ID token, logs it and stores it
 * through MyPreferences.setDeviceToken.
 */
package com.fenvalin.movies.notification;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.fenvalin.movies.utils.MyPreferences;

public class GettingDeviceTokenService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("DEVICE TOKEN:", token);
        MyPreferences.getPreferences(this).setDeviceToken(token);

    }
}
