package com.dorririx.injector.koin

import app.data.DataFetcher
import app.jsonprovider.JsonFormatProvider
import app.repository.ProductRepository
import app.stickynote.StickyNoteMapper
import app.util.flow.BooleanFlowSource
import app.widgets.parsing.WidgetDataParser
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.homeImpl.creationKoin.CreationQuinaryScope
import com.dorririx.homeImpl.creationKoin.CreationSenaryScope
import com.dorririx.injector.vibe.CreatorVibeRtmDataSourceImpl
import com.dorririx.lib_vibe_common_api.scopes.CanvasScope
import com.dorririx.lib_vibe_common_api.scopes.DataSourceScope
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import org.koin.core.qualifier.named
import org.koin.dsl.module
import shape.data.ShapeRepository
import vibe.StickyNoteRepository
import vibe.VibeInteractionRepository
import vibe.canvas.CanvasConfig
import vibe.canvas.CanvasControllerFactory
import vibe.canvas.CanvasFactory
import vibe.canvas.CanvasHeaderState
import vibe.canvas.CanvasIndexTracker
import vibe.canvas.CanvasInfoProvider
import vibe.canvas.CanvasListController
import vibe.canvas.CanvasScreen
import vibe.canvas.CanvasStateFlags
import vibe.canvas.ZoomController
import vibe.shapes.ShapesParser
import widgets.CreatorWidgetsViewModel

internal val creatorDependencies = module {

    // Each scope instance keeps its own VibeCreatorScope and WidgetScope, so two creation scopes
    // never share them. The Senary block repeats these bindings and must stay in step.
    scope<CreationQuinaryScope> {
        scoped<com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope> { com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope() }

        scoped<com.dorririx.lib_vibe_common_api.scopes.WidgetScope> { com.dorririx.lib_vibe_common_api.scopes.WidgetScope() }

    }

    scope<CreationSenaryScope> {
        scoped<com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope> { com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope() }

        scoped<com.dorririx.lib_vibe_common_api.scopes.WidgetScope> { com.dorririx.lib_vibe_common_api.scopes.WidgetScope() }

    }

    scope<VibeCreatorScope> {
        scoped<CanvasScreen> { CanvasScreen() }

        // Here `this` is the resolving Scope, so the controller can look up the other definitions
        // of the same VibeCreatorScope instance.
        scoped<CanvasListController> { CanvasListController(this) }

        // Host and co-host bind the same types, so only the "vibe_host" and "vibe_coHost"
        // qualifiers tell them apart, and an unqualified lookup does not match these entries.
        factory<CanvasInfoProvider>(named("vibe_host")) { CanvasHostInfoProvider(this) }

        factory<CanvasControllerFactory>(named("vibe_host")) { CanvasHostControllerFactory(this) }

        factory<CanvasInfoProvider>(named("vibe_coHost")) { CanvasCoHostInfoProvider(this) }

        factory<CanvasControllerFactory>(named("vibe_coHost")) { CanvasCoHostControllerFactory(this) }

        // Factory entries build a new object on every lookup. The scoped entries below live as
        // long as their VibeCreatorScope instance.
        factory<ProductRepository> { ProductRepository() }

        factory<ShapeRepository> { ShapeRepository() }

        factory<DataFetcher> { DataFetcher() }

        factory<ShapesParser> { ShapesParser() }

        scoped<ZoomController> { ZoomController() }

        scoped<CanvasStateFlags> { CanvasStateFlags() }

        scoped<StickyNoteRepository> { StickyNoteRepository() }

        scoped<VibeInteractionRepository> { VibeInteractionRepository() }

        scoped<BooleanFlowSource> { BooleanFlowSource() }

        scoped<CanvasFactory> { CanvasFactoryImpl(this) }

        scoped<CanvasIndexTracker> { CanvasIndexTrackerImpl() }

        scoped<StickyNoteMapper> { StickyNoteMapper() }

        scoped<CanvasHeaderState> { CanvasHeaderState() }

        scoped<InputConnectionHandler> { InputConnectionHandler() }

    }

    scope<DataSourceScope> {
        scoped<CreatorVibeRtmDataSourceImpl> { CreatorVibeRtmDataSourceImpl(this) }

    }

    scope<CanvasScope> {
        scoped<CanvasConfig> { CanvasConfig() }

    }

    scope<WidgetScope> {
        // With no explicit type, these two are registered under their concrete classes.
        scoped { CreatorWidgetsViewModel() }

        scoped { JsonFormatProvider() }

        scoped<WidgetDataParser> { WidgetDataParser() }

    }
}
