/*
 * Static logging helpers shared by these utilities. Tags are built by prefixing a fixed string,
 * and each log method takes a tag and a message, plus a throwable where an error is logged.
 */
package com.dorririx.core.util;

// Logging is disabled: the log methods are no-ops.
public final class AppLogger {
    public static String tagFor(Class cls) {
        return prefixTag(cls.getSimpleName());
    }

    /**
     * For example, prefixTag("Foo") returns "rps_Foo".
     */
    public static String prefixTag(final String tag) {
        return "rps_" + tag;
    }

    public static void logError(String tag, String message, Throwable t) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logTrace(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logVerbose(String tag, String message) {
    }

    public static void logException(Exception e) {
    }

    public static void logWarning(String tag, String message) {
    }

}
