package com.dorririx.dorririx_firestore_imp.di;

/**
 * Empty final class with no declared members, state or behaviour.
 */
public final class FirestoreQualifierMarker {}
