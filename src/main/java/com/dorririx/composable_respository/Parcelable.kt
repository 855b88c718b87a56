package com.dorririx.composable_respository

/**
 * Android side, so common types implementing Parcelable can be parcelled.
 */
interface Parcelable : android.os.Parcelable
