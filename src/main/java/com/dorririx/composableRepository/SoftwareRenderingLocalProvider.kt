/*
 * Composition local Boolean flag, read as false wherever no provider sets it.
 */
package com.dorririx.composableRepository

import androidx.compose.runtime.compositionLocalOf

val LocalSoftwareRenderingProvider = compositionLocalOf { false }
