/*
 * Pairs each language constant with the code string held in value.
 */
package com.dorririx.appComponent.util

enum class Language(val value: String) {
    UK("_uk"),
    ENGLISH("en")
}
