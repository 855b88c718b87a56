/*
 * Abstracts new string identifiers and a millisecond timestamp behind one interface.
 */
package com.dorririx.composable_respository

interface RuntimeEnvironment {
    fun newId(): String
    fun timestampMillis(): Long
}
