package com.dorririx.libVideoPlayerImp;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int newton_no_internet_msg = 2131953408;
        public static int video_thumbnail = 2131954970;
    }
}
