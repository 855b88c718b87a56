package com.dorririx.composableRepository;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static int ic_forward = 2131231184;
        public static int dorririx_shop_logo = 2131231418;
        public static int shimmer_container_bg = 2131231426;
        public static int user_dummy_image = 2131231462;

        private drawable() {
        }
    }

    public static final class id {
        public static int composeView = 2131362070;
        public static int shimmerLayout = 2131362883;

        private id() {
        }
    }

    public static final class layout {
        public static int shimmer_buzz_loader = 2131558755;

        private layout() {
        }
    }
}
