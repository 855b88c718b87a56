/*
 * Declares a Koin module that groups bindings by scope type, so each binding can only be resolved
 * from a scope of the matching type. The two creation scopes hand out VibeCreatorScope and
 * WidgetScope objects, which carry the canvas, shape, sticky-note and widget bindings declared
 * further down. Scoped entries are built once per scope instance on first request and then reused,
 * while factory entries are rebuilt on every request.
 */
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
import shapes.ShapesRepository
import shapes.ShapesRepositoryImpl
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

internal val creatorDependencies = module {

    // Each CreationQuinaryScope instance gets its own VibeCreatorScope and WidgetScope, created on
    // first lookup and kept until that scope closes; the senary block repeats this so either
    // creation scope can supply them.
    scope<CreationQuinaryScope> {
        scoped<com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope> { com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope() }

        scoped<com.dorririx.lib_vibe_common_api.scopes.WidgetScope> { com.dorririx.lib_vibe_common_api.scopes.WidgetScope() }

    }

    scope<CreationSenaryScope> {
        scoped<com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope> { com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope() }

        scoped<com.dorririx.lib_vibe_common_api.scopes.WidgetScope> { com.dorririx.lib_vibe_common_api.scopes.WidgetScope() }

    }

    // Scoped bindings here are shared by everything resolved within one VibeCreatorScope instance,
    // so all consumers in that scope see the same object.
    scope<VibeCreatorScope> {
        scoped<CanvasScreen>(definition = VibeFragmentViewModelDefinition)

        scoped<CanvasListController>(definition = VibeCanvasViewModelDefinition)

        // The vibe_host and vibe_coHost qualifiers keep two CanvasInfoProvider bindings apart;
        // callers must request the matching named qualifier, and each request builds a new
        // instance.
        factory<CanvasInfoProvider>(named("vibe_host"), HostCanvasInfoDefinition)

        // With no type argument, the bound type is inferred from the definition's return type;
        // Koin keys bindings by type plus qualifier, so this does not clash with the same-named
        // provider.
        factory(named("vibe_host"), HostCanvasFactoryDefinition)

        factory<CanvasInfoProvider>(named("vibe_coHost"), CoHostCameraInfoDefinition)

        factory(named("vibe_coHost"), CoHostCanvasFactoryDefinition)

        factory<ProductRepository>(definition = ProductRepositoryDefinition)

        factory<ShapeRepository>(definition = ShapeRepositoryDefinition)

        factory<DataFetcher>(definition = VibeShapesRemoteDataSourceDefinition)

        factory<ShapesParser>(definition = ShapesParserDefinition)

        // Builds a fresh ShapesRepositoryImpl with no injected arguments on every request.
        factory<ShapesRepository> { ShapesRepositoryImpl() }

        scoped<ZoomController>(definition = ZoomControllerDefinition)

        scoped<CanvasStateFlags>(definition = CanvasStateFlagsDefinition)

        scoped<StickyNoteRepository>(definition = InteractionViewModelDefinition)

        scoped<VibeInteractionRepository>(definition = MessagingDataSourceDefinition)

        scoped<BooleanFlowSource>(definition = BooleanFlowSourceDefinition)

        scoped<CanvasFactory>(definition = CanvasFactoryDefinition)

        scoped<CanvasIndexTracker>(definition = CanvasIndexTrackerDefinition)

        scoped<StickyNoteMapper>(definition = StickyNoteMapperDefinition)

        scoped<CanvasHeaderState>(definition = VibeHeaderViewModelDefinition)

        scoped<InputConnectionHandler>(definition = InputConnectionHandlerDefinition)

    }

    // Bound by its implementation type, so lookups must ask for CreatorVibeRtmDataSourceImpl
    // itself, from a DataSourceScope.
    scope<DataSourceScope> {
        scoped<CreatorVibeRtmDataSourceImpl>(definition = CreatorVibeRtmDataSourceDefinition)

    }

    scope<CanvasScope> {
        scoped<CanvasConfig>(definition = VibeViewInfoProviderDefinition)

    }

    scope<WidgetScope> {
        // These two bindings infer their type from the definition, as the host and co-host
        // factories do.
        scoped(definition = CreatorWidgetsViewModelDefinition)

        scoped(definition = WidgetsModelSerializerDefinition)

        scoped<WidgetDataParser>(definition = WidgetDataParserDefinition)

    }
}
