/*
 * Static helpers: a connectivity check and short toast and snackbar messages.
 */
package com.fenvalin.movies.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class DeviceUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline. The check
        // looks only at the active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToastMessage(Context context, String message) {
        // Uses the short toast duration. The caller supplies the context, which can be an activity
        // or the application.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The snackbar is anchored to the given view. The context argument is not read.
     */
    public static void showSnackBar(View view, String message, Context context) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
