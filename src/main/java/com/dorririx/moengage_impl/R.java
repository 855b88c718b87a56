package com.dorririx.moengage_impl;

public final class R {

    private R() {
    }

}
