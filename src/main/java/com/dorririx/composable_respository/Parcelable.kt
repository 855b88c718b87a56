package com.dorririx.composable_respository

/**
 * Android actual, so common types implementing Parcelable can be parcelled.
 */
actual interface Parcelable : android.os.Parcelable
