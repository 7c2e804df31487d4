/*
 * Copies plain text to the system clipboard, using the older text clipboard service below
 * Honeycomb and the clip-data service otherwise. It reports success as a boolean instead of
 * throwing.
 */
package com.braberia.library.crashr;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {
    @SuppressLint("NewApi")
    public static boolean copyToClipboard(Context context, String label, String text) {
        // Any exception, such as one from a null service, is swallowed and turned into false, so
        // callers never need a try block.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard =
                        (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label only matters on this path; the older clipboard keeps just the text.
                clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
