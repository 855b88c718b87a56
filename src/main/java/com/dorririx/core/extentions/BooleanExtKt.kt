/*
 * Treats a null Boolean as false so nullable flags work directly in conditions.
 */
package com.dorririx.core.extentions

fun Boolean?.orFalse(): Boolean {
    return this ?: false
}
