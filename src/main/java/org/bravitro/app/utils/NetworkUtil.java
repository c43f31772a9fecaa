/*
 * Checks for a connected active network and shows a one-button alert when there is none; callers
 * test first and, if offline, show the dialog instead of sending their request.
 */
package org.bravitro.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

public class NetworkUtil {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean hasConnection(Context context) {
        return isInternetAvailable(context);
    }

    public static void showNetworkAlertDialog(Context context) {
        // With a null listener the button just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("خطای اتصال")
                .setMessage("اتصال به اینترنت برقرار نیست. لطفاً اتصال خود را بررسی کنید.")
                .setPositiveButton("باشه", null)
                .show();
    }
}
