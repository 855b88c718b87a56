/*
 * Pairs each language with its code string, for example ENGLISH with en.
 */
package com.dorririx.util

enum class Language(val value: String) {
    UK("_uk"),
    ENGLISH("en")
}
