package com.dorririx.shop_impl;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int error_message = 2131954944;
    }
}
