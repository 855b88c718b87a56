/*
 * Holds one public, reassignable log tag string shared by all callers.
 */
package app.log2;

public final class LogTags {
    public static String TAG = "Job";
}
