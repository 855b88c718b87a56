/*
 * Title-cases the first character of each word and measures the pixel width of rendered text.
 */
package com.dorririx.common.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class StringUtils {

    public static String capitalizeWords(String str) {
        return capitalizeWordsWithDelimiters(str, null);
    }

    /**
     * A null delimiter array means whitespace separates words, while an empty array returns str
     * unchanged, as does a null or empty str. Delimiters are copied as they are and only the next
     * character is title-cased; all others keep their case, so "hello wORLD" becomes "Hello
     * WORLD".
     */
    public static String capitalizeWordsWithDelimiters(String str, char[] delimiters) {
        int delimLen = delimiters == null ? -1 : delimiters.length;
        if (str == null || str.length() == 0 || delimLen == 0) {
            return str;
        }
        int strLen = str.length();
        StringBuffer buffer = new StringBuffer(strLen);
        // Starts true so that the first character is capitalized even when no delimiter precedes
        // it.
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);

            if (isDelimiter(ch, delimiters)) {
                buffer.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer.append(Character.toTitleCase(ch));
                capitalizeNext = false;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    private static boolean isDelimiter(char ch, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }

    public static int measureTextWidth(String string, Typeface typeFace, float fontSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        float textsize = fontSize;
        textPaint.setTextSize(textsize);
        textPaint.setTypeface(typeFace);
        // Returns the width of the tight glyph bounds at fontSize rather than the advance width; a
        // null string throws.
        textPaint.getTextBounds(string, 0, string.length(), bounds);
        return bounds.width();
    }
}
