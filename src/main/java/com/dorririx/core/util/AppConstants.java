/*
 * Holds a shared domain suffix and an enum of app update types, each carrying the string key that
 * its value() returns.
 */
package com.dorririx.core.util;

public class AppConstants {
    public static final CharSequence domainSuffix = ".app.example";

    public enum AppUpdateType {

        FLEXI("flexi_update"),
        FORCE("force_update"),
        STALE_FLEXY("stale_flexy");

        private String value;

        AppUpdateType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
