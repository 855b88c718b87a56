package com.dorririx.libVibeViewerImp.di

import com.dorririx.libVibeViewerImp.VibeViewerDataSource
import com.dorririx.libVibeViewerImp.concrete.VibeViewerController
import com.dorririx.libVibeViewerImp.concrete.VibeViewerParams
import com.dorririx.libVibeViewerImp.concrete.VibeViewerUseCase
import com.dorririx.libVibeViewerImp.remote.VibeInteractionBackendDSImpl
import com.dorririx.lib_vibe_common_imp.interactions.InteractionsParser
import com.dorririx.lib_vibe_common_imp.interactions.InteractionsStoreImpl
import com.dorririx.lib_vibe_common_api.scopes.CanvasScope
import com.dorririx.lib_vibe_common_api.scopes.DataSourceScope
import com.dorririx.lib_vibe_common_api.scopes.VibeViewModelScope
import iq.VibeInteractionBackendDS
import kotlinx.coroutines.Dispatchers
import store.InteractionsStore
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

    scope<DataSourceScope> {
        // The vibe's interactions on the backend: posted through the store, read from the backend
        // source the opener hands in, with the view-model scope's messaging source.
        scoped<InteractionsStore> {
            InteractionsStoreImpl(get(), InteractionsParser(get()), Dispatchers.Default, Dispatchers.IO, get())
        }
        factory<VibeInteractionBackendDS> { params ->
            VibeInteractionBackendDSImpl(params.get(), get(), get(), false, Dispatchers.Default, params.getOrNull(), null)
        }
    }
}

fun koinModules() = listOf(vibeViewerKoinModule)
