package com.dorririx.injector.koin

import androidx.media3.ui.PlayerView
import app.data.DataFetcher
import app.repository.ProductRepository
import app.stickynote.StickyNoteMapper
import app.util.flow.BooleanFlowSource
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.lib_vibe_common_api.scopes.DataSourceScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_common_api.scopes.VibeViewModelScope
import com.dorririx.lib_vibe_common_api.scopes.VibeViewerScope
import com.dorririx.lib_vibe_common_imp.VibeFeatureFlags
import com.dorririx.lib_vibe_common_imp.VibeFragmentViewModelImpl
import com.dorririx.platform.vibe.ViewerVibeRtmDataSourceImpl
import org.koin.dsl.module
import player.CurrentStream
import player.PlayerController
import shape.data.ShapeRepository
import vibe.StickyNoteRepository
import vibe.VibeInteractionRepository
import vibe.canvas.CanvasFactory
import vibe.canvas.CanvasHeaderState
import vibe.canvas.CanvasIndexTracker
import vibe.canvas.CanvasListController
import vibe.canvas.CanvasScreen
import vibe.canvas.CanvasStateFlags
import vibe.canvas.ZoomController
import vibe.shapes.ShapesParser

/**
 * The scopes a vibe opened for viewing runs in (LiveDestinationFragment and LiveFragmentProviderImpl
 * open them): a VibeViewerScope per vibe, holding the vibe's player and its VibeViewModelScope,
 * whose canvas screen VibeFragment shows. libVibeViewerImp's koinModules() adds the viewer's own
 * canvases and config source to the same scopes.
 */
internal val viewerDependencies = module {

    // The player controller a vibe's opener sets the vibe's stream up on (LiveDestinationFragment
    // injects it from the root), on the app's player singles as the feed's widgets get theirs.
    factory<PlayerController>(definition = PlayerControllerDefinition)

    // A new viewer scope each time a vibe is opened, linked to the singleton scope (PathParser).
    factory { VibeViewerScope().also { it.scope.linkTo(get<VibeSingletonScope>().scope) } }

    scope<VibeViewerScope> {
        scoped { VibeViewModelScope().also { viewModelScope -> viewModelScope.scope.linkTo(this) } }

        // The player the opener hands in, else a new one on its own view for the opener's current
        // stream.
        scoped<HlsPlayer> { params ->
            params.getOrNull<HlsPlayer>() ?: params.getOrNull<CurrentStream>().let { stream ->
                HlsPlayer(stream?.playUrl, null, null, null, null, null, PlayerView(FragmentUtils.appContext), stream?.isLive == true)
            }
        }
    }

    // The viewer's canvas screen, as the creator's (CreatorDependencies), with the vibe's config
    // source from koinModules().
    scope<VibeViewModelScope> {
        scoped<CanvasScreen> {
            VibeFragmentViewModelImpl(
                canvasListController = get(),
                zoomController = get(),
                canvasStateFlags = get(),
                canvasHeaderState = get(),
                canvasRatio = get(),
                canvasStickyNoteRepository = get(),
            )
        }
        scoped<CanvasListController>(definition = VibeCanvasViewModelDefinition)
        factory<ProductRepository>(definition = ProductRepositoryDefinition)
        factory<ShapeRepository>(definition = ShapeRepositoryDefinition)
        factory<DataFetcher>(definition = VibeShapesRemoteDataSourceDefinition)
        factory<ShapesParser>(definition = ShapesParserDefinition)
        scoped<ZoomController>(definition = ZoomControllerDefinition)
        // A viewer's canvas: sticky creation and the viewer's view on, the creator's view and
        // sticky deletion off (the creator's are CanvasStateFlagsDefinition's).
        scoped<CanvasStateFlags> { VibeFeatureFlags(true, false, true, false) }
        scoped<StickyNoteRepository>(definition = InteractionViewModelDefinition)
        scoped<VibeInteractionRepository>(definition = MessagingDataSourceDefinition)
        scoped<BooleanFlowSource>(definition = BooleanFlowSourceDefinition)
        scoped<CanvasFactory>(definition = CanvasFactoryDefinition)
        scoped<CanvasIndexTracker>(definition = CanvasIndexTrackerDefinition)
        scoped<StickyNoteMapper>(definition = StickyNoteMapperDefinition)
        scoped<CanvasHeaderState>(definition = VibeHeaderViewModelDefinition)
        scoped<InputConnectionHandler>(definition = InputConnectionHandlerDefinition)
    }

    // The vibe's live channel, which the screen's messaging source sends through (CanvasFactory's
    // VIEWER_LIVE).
    scope<DataSourceScope> {
        scoped { ViewerVibeRtmDataSourceImpl(get(), get(), get()) }
    }
}
