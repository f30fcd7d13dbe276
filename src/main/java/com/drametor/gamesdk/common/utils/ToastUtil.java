/*
 * Shows a message as a short toast on the given activity.
 */
package com.drametor.gamesdk.common.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
