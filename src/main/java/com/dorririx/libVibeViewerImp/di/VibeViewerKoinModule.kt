package com.dorririx.libVibeViewerImp.di

import com.dorririx.libVibeViewerImp.VibeViewerDataSource
import com.dorririx.libVibeViewerImp.concrete.VibeViewerController
import com.dorririx.libVibeViewerImp.concrete.VibeViewerParams
import com.dorririx.libVibeViewerImp.concrete.VibeViewerUseCase
import com.dorririx.lib_vibe_common_api.scopes.CanvasScope
import com.dorririx.lib_vibe_common_api.scopes.DataSourceScope
import com.dorririx.lib_vibe_common_api.scopes.VibeViewModelScope
import vibe.canvas.CanvasConfig
import vibe.canvas.VibeConfigDataSource
import org.koin.dsl.module
import vibeviewmodel.VibeViewModelHolder

private val vibeViewerKoinModule = module {

    scope<VibeViewModelScope> {
        // New scope objects are linked to the scope they are created from
        factory { CanvasScope().also { canvasScope -> canvasScope.scope.linkTo(this) } }
        // Unlike CanvasScope, which is a factory, one DataSourceScope is kept per view-model
        // scope.
        scoped { DataSourceScope().also { dataSourceScope -> dataSourceScope.scope.linkTo(this) } }
        scoped { VibeViewerDataSource() }
        // The data the vibe was opened with, handed in by whoever opens it.
        scoped { params -> VibeViewModelHolder(params.get()) }
        scoped<VibeConfigDataSource> { get<VibeViewerDataSource>().create(this) }
    }

    scope<CanvasScope> {

        // Scoped, so params matter only on the first get within a CanvasScope.
        scoped { params ->
            VibeViewerUseCase(
                get(),
                params.get<VibeViewerParams>()
            )
        }
        // Forwarding the same parameters lets the use case get its VibeViewerParams even when
        // first created here.
        scoped { params ->
            VibeViewerController(
                this,
                get<VibeViewerUseCase> { params },
                get<CanvasConfig> { params }
            )
        }

    }
}

fun koinModules() = listOf(vibeViewerKoinModule)
