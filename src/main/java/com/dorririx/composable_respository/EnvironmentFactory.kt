/*
 * Returns a new DefaultEnvironment on each call; nothing is cached or shared.
 */
package com.dorririx.composable_respository

fun createEnvironment(): RuntimeEnvironment {
    return DefaultEnvironment()
}
