/*
 * Acts as a function returning ItemRenderer, looked up on each invoke in the Koin scope of the
 * stored ComponentCallbacks with the qualifier and parameters given at construction; nothing is
 * cached.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.render.ItemRenderer

@OptIn(KoinInternalApi::class)
class ItemRendererInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> ItemRenderer {

    override fun invoke(): ItemRenderer =
        callbacks.getKoinScope().get(ItemRenderer::class, qualifier, parameters)
}
