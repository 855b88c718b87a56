/*
 * Lets an activity report a height for FragmentHeightResolver to read.
 */
package com.dorririx.common.utils

interface HeightProvider {
    fun getHeight():Int
}
