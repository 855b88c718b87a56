package com.dorririx.loginApi;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131231206;
        public static int ic_launcher_foreground = 2131231207;

        private drawable() {
        }
    }
}
