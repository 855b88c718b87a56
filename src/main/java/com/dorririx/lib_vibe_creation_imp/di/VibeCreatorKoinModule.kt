/*
 * Sets up Koin dependency injection for vibe creation. A VibeCreatorScope builds the child scopes,
 * linked back to it, and holds the placeholders and the loading indicator. Inside each
 * CanvasScope, the host and co-host canvases get their renderer and CanvasConfig from the
 * parameters passed when the canvas is resolved. Callers must supply those parameters on the first
 * resolution.
 */
package com.dorririx.lib_vibe_creation_imp.di

import vibe.canvas.CanvasConfig
import vibe.canvas.CanvasIndicatorProvider
import vibe.canvas.LoadingIndicatorController
import com.dorririx.lib_vibe_common_api.scopes.CanvasScope
import com.dorririx.lib_vibe_common_api.scopes.DataSourceScope
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas.CoHostCameraInfoProvider
import com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas.CoHostCameraRenderer
import com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas.CoHostCanvas
import com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas.CoHostCanvasPlaceholder
import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCameraRenderer
import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCanvas
import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCanvasInfo
import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCanvasPlaceholder
import org.koin.core.module.Module
import org.koin.dsl.module
import app.player.PlaybackControl
import app.player.ValueProvider
import app.creator.state.CreatorStateHolder
import app.creator.state.IndicatorStateHolder

private val VibeCreatorKoinModule = module {


    scope<VibeCreatorScope> {

        // each child scope is linked to the scope that creates it
        factory { CanvasScope().also { canvasScope -> canvasScope.scope.linkTo(this) } }

        // The canvas scope above is a factory, so every request makes a fresh CanvasScope. The
        // widget and data source scopes are created once per creator scope and reused.
        scoped { WidgetScope().also { widgetScope -> widgetScope.scope.linkTo(this) } }

        scoped { DataSourceScope().also { dataSourceScope -> dataSourceScope.scope.linkTo(this) } }

        scoped { HostCanvasPlaceholder() }

        scoped {
            CoHostCanvasPlaceholder()
        }

        // The provider is scoped, so it takes a single controller when first built and keeps it
        // for the creator scope's lifetime.
        scoped<CanvasIndicatorProvider> {
            val loadingIndicatorController = get<LoadingIndicatorController>()
            CreatorStateHolder(loadingIndicatorController)
        }

        // As a factory, each get builds a new IndicatorStateHolder.
        factory<LoadingIndicatorController> {
            IndicatorStateHolder()
        }

    }

    scope<CanvasScope> {

        // The parameters are looked up by type and must hold a ValueProvider and a HostCanvasInfo.
        // Being scoped, only the first resolution's parameters build the renderer.
        scoped<HostCameraRenderer> { params ->
            val valueProvider = params.get<ValueProvider<Any>>()
            val hostCanvasInfo = params.get<HostCanvasInfo>()
            HostCameraRenderer(
                valueProvider,
                hostCanvasInfo
            )
        }

        // the canvas parameters are passed on to its renderer and config
        scoped<HostCanvas> { params ->
            val rendered = get<HostCameraRenderer> { params }
            val canvasConfig = get<CanvasConfig> { params }

            // The receiver here is the canvas's own Koin scope, handed to the canvas.
            HostCanvas(this, rendered, canvasConfig)
        }

        scoped<CoHostCameraRenderer> { params ->
            val playbackControl = params.get<PlaybackControl>()
            val coHostCameraInfoProvider = params.get<CoHostCameraInfoProvider>()
            CoHostCameraRenderer(
                playbackControl,
                coHostCameraInfoProvider
            )
        }

        // Mirrors the host canvas, but its parameters need a PlaybackControl and a
        // CoHostCameraInfoProvider.
        scoped<CoHostCanvas> { params ->
            val rendered = get<CoHostCameraRenderer> { params }
            val canvasConfig = get<CanvasConfig> { params }

            CoHostCanvas(this, rendered, canvasConfig)
        }

    }

}


/**
 * Exposes the private module as a single-element list.
 */
internal fun getVibeCreatorModules(): List<Module> {
    return listOf(VibeCreatorKoinModule)
}
