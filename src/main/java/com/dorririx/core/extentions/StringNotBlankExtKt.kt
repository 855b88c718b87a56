/*
 * True only for a non-null string that contains at least one non-whitespace character.
 */
package com.dorririx.core.extentions

inline fun String?.isNotNullOrBlank(): Boolean {
    return !this.isNullOrBlank()
}
