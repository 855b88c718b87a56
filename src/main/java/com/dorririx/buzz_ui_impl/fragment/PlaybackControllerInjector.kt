/*
 * Resolves PlaybackController from the Koin scope of the given component on every invoke; the
 * lookup uses the raw class, since a class literal carries no type argument, so callers receive
 * PlaybackController<*>.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import com.melravo.playercore.ui.PlaybackController
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class PlaybackControllerInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> PlaybackController<*> {

    override fun invoke(): PlaybackController<*> =
        callbacks.getKoinScope().get(PlaybackController::class, qualifier, parameters)
}
