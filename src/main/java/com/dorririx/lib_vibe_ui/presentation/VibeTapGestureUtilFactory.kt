/*
 * Builds a new VibeTapGestureUtil on every call instead of sharing one instance.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_ui.kmp.util.VibeTapGestureUtil

internal val vibeTapGestureUtilFactory: () -> VibeTapGestureUtil = { VibeTapGestureUtil() }
