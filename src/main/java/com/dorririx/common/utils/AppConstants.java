/*
 * Holds a domain suffix and the app update kinds; each enum constant carries the string that
 * value() returns.
 */
package com.dorririx.common.utils;

public class AppConstants {


    public static final CharSequence domainSuffix = ".sample.example";

    public enum AppUpdateType {
        FLEXI("flexi_update"),
        FORCE("force_update"),
        STALE_FLEXY("stale_flexy");

        private String value;

        AppUpdateType(String value){
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
