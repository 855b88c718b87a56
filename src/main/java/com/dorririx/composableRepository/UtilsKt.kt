/*
 * Small helpers: a composable logger, string truncation, and null-tolerant Int and Long
 * conversions that return a fallback instead of throwing.
 */
@file:JvmName("UtilsKt")

package com.dorririx.composableRepository

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect

@Composable
fun logSafely(tag: String, message: String) {
    // SideEffect runs after each successful composition, so the message is logged once per
    // recomposition rather than during composition.
    SideEffect {
        Log.d(tag, message)
    }
}


fun String.ellipsize(n: Int): String {
    return if (this.length > n) {
        // For example, "abcdef".ellipsize(3) gives "abc...", so a result can be n+3 characters
        // long; a negative n makes take throw.
        this.take(n) + "..."
    } else {
        this
    }
}


/**
 * Returns the value of this Integer? as an Int, or the given [fallbackValue] if this is null.
 */
fun Int?.unboxOrDefault(fallbackValue: Int = 0) = this ?: fallbackValue

fun String?.parseIntOrDefault(fallbackValue: Int = 0): Int {
    if (this == null) {
        return fallbackValue
    }
    // Inputs such as "" or "12a" throw NumberFormatException and yield the fallback.
    return try {
        this.toInt()
    } catch (e: NumberFormatException) {
        return fallbackValue
    }
}

fun String?.parseLongOrDefault(fallbackValue: Long): Long {
    return if (this == null) {
        fallbackValue
    } else {
        try {
            this.toLong()
        } catch (e: NumberFormatException) {
            fallbackValue
        }
    }
}
