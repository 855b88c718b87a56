/*
 * Copies text to the system clipboard as plain text and reports whether the copy succeeded.
 */
package com.dorririx.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ClipboardUtils {
    public static boolean copyToClipboard(@NonNull Context context, @Nullable String text) {
        boolean volatileStatus = false;
        try {
            // A null text is copied as an empty string, so newPlainText always gets a value.
            if(text==null) text = "";
            ClipboardManager clipboardManager = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("clipboard message", text);
            clipboardManager.setPrimaryClip(clipData);

            // Set only after setPrimaryClip returns; any exception, including a missing clipboard
            // service, leaves the result false.
            volatileStatus = true;
        } catch (Exception ignore) {}
        return volatileStatus;
    }
}
