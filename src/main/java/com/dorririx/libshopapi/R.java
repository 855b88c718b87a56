package com.dorririx.libshopapi;

public final class R {

    private R() {
    }

    public static final class layout {
        public static int fragment_shop_native = 2131558534;

        private layout() {
        }
    }

    public static final class id {
        public static int compose_view = 2131362071;
        public static int status_bar_view = 2131362947;

        private id() {
        }
    }
}
