/*
 * Exposes a composition local for that holder; reading it with no provider above gives a holder
 * whose parentScope is null.
 */
@file:JvmName("KoinScopeCompositionLocalKt")

package com.dorririx.composableRepository.di

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

public val LocalKoinScopeCL: ProvidableCompositionLocal<KoinScopeCompositionLocal> =
    compositionLocalOf { KoinScopeCompositionLocal() }
