/*
 * Unwraps a State holding a lambda into the lambda it currently holds.
 */
@file:JvmName("a_2")

package org.koin.compose

import androidx.compose.runtime.State
import sx.a_2

public fun State<() -> a_2>.a(): () -> a_2 = b()

private fun State<() -> a_2>.b(): () -> a_2 = value
