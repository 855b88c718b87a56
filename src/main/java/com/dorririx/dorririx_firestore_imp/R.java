package com.dorririx.dorririx_firestore_imp;

public final class R {
    private R() {}
}
