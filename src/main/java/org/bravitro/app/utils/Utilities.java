package org.bravitro.app.utils;

import android.content.Context;
import android.util.Patterns;
import android.view.View;

import java.io.File;

public class Utilities {

    // Empties the app's cache folder
    public static void deleteCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    // Keeps a button from acting twice on a double tap
    public static void preventTwoClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }

    // Drops what a TextView can't show from the site's HTML: styles, scripts, images and &nbsp;
    public static String cleanHtml(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<img[^>]*>", "")
                .replace("&nbsp;", " ");
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
