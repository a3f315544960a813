/*
 * Reads the clipboard's first item as text; the system may answer empty until the app has focus,
 * hence the retry.
 */
package com.fenvatro.hhmj;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardHelper {
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /** Up to tries reads, delayMs apart, until one gives text. */
    public static String getClipboardTextWithRetry(Context context, int tries, long delayMs) {
        String text = null;
        for (int i = 0; i < tries && TextUtils.isEmpty(text); i++) {
            if (i > 0) {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            text = getClipboardText(context);
        }
        return text;
    }
}
