/*
 * Turns a "WIDTHxHEIGHT" string into a two-int array.
 */
package com.dorririx.common.utils

object ResolutionParser {

    fun parseResolution(resolution: String): IntArray {
        val sizes = IntArray(2)
        val intArray = resolution.split("x")
        // For example, "1280 x 720" gives [1280, 720].
        sizes[0] = intArray[0].trim().toInt()
        sizes[1] = intArray[1].trim().toInt()
        return sizes
    }
}
