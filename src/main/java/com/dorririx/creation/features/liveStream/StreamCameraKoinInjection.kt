/*
 * Resolves the creator and widget scope objects from the Koin scope of any ComponentCallbacks
 * receiver, passing the qualifier and lazy parameters straight to Koin's get. Resolution happens
 * at each call, and a missing matching definition makes Koin fail the call.
 */
package com.dorririx.creation.features.liveStream

import android.content.ComponentCallbacks
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Opt-in is required because getKoinScope is marked as Koin internal API.
 */
@OptIn(KoinInternalApi::class)
internal fun ComponentCallbacks.injectVibeCreatorScope(
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?
): VibeCreatorScope =
    getKoinScope().get(VibeCreatorScope::class, qualifier, parameters)

@OptIn(KoinInternalApi::class)
internal fun ComponentCallbacks.injectWidgetScope(
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?
): WidgetScope =
    getKoinScope().get(WidgetScope::class, qualifier, parameters)
