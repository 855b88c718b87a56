package com.dorririx.injector;

public final class R {

    private R() {}

}
