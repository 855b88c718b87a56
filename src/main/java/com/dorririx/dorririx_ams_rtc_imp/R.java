package com.dorririx.dorririx_ams_rtc_imp;

public final class R {
    private R() {}
}
