package com.dorririx.lib_common;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int android_icon = 2131231477;
    }
}
