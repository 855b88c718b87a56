/*
 * Acts as a function yielding ViewRenderer, resolved on every invoke from the Koin scope of the
 * stored component using the qualifier and parameters fixed at construction, with no caching.
 */
package com.dorririx.buzz_ui_impl.fragment

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.render.ViewRenderer

@OptIn(KoinInternalApi::class)
class ViewRendererInjector(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val parameters: ParametersDefinition?) : () -> ViewRenderer {

    override fun invoke(): ViewRenderer =
        callbacks.getKoinScope().get(ViewRenderer::class, qualifier, parameters)
}
