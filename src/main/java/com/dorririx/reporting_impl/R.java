package com.dorririx.reporting_impl;

public final class R {
    private R() {}

    public static final class string {
        public static int apps_flyer_key = 2131951704;

        private string() {}
    }

    public static final class xml {
        public static int remote_config_call = 2132148233;

        private xml() {}
    }
}
