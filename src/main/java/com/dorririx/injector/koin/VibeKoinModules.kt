/*
 * Assembles the Koin modules for this feature. getVibesModules concatenates the module lists, and
 * getVibesExternalDependencies declares three nested scope blocks whose definitions create one
 * another. A VibeSingletonScope yields a linked VibeCreatorScope and a WidgetScope, and the
 * VibeCreatorScope holds the canvas definitions from the sibling definition objects. The private
 * generator factory turns dp sizes into the point-spacing config behind
 * CanvasIndexTrackerDefinition.
 */
package com.dorririx.injector.koin

import com.dorririx.common.utils.FragmentUtils
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import com.dorririx.lib_vibe_common_api.scopes.WidgetScope
import com.dorririx.lib_vibe_common_imp.di.getVibeModules
import com.dorririx.lib_vibe_common_imp.utils.PoissonPointsConfig
import com.dorririx.lib_vibe_common_imp.utils.PoissonPointsGeneratorImpl
import com.dorririx.lib_vibe_creation_imp.di.getVibeCreatorModules
import com.dorririx.libVibeViewerImp.di.koinModules as vibeViewerModules
import common.util.dpToPx
import org.koin.core.module.Module
import org.koin.dsl.module
import kotlin.math.sqrt

/**
 * Builds a new generator on each call, and because CanvasIndexTrackerDefinition is registered as
 * scoped, one is built per VibeCreatorScope.
 */
fun getPoissonPointsGenerator(): PoissonPointsGeneratorImpl {
    return createPoissonPointsGenerator()
}

/**
 * Joins the module lists in this order so they can be loaded together.
 */
fun getVibesModules() = getVibesExternalDependencies() + creatorDependencies + getVibeCreatorModules() + getVibeModules() +
    viewerDependencies + vibeViewerModules()

private fun createPoissonPointsGenerator() : PoissonPointsGeneratorImpl {
    val canvasNoteSize = 88.dpToPx(FragmentUtils.appContext)
    val canvasNotePadding = 4.dpToPx(FragmentUtils.appContext)
    // The minimum spacing is the diagonal of a square note plus half the padding: with 176 and 8
    // pixels, 1.414 × 176 + 4 ≈ 252.9.
    val canvasMinDistance = sqrt(2f) * canvasNoteSize + canvasNotePadding / 2
    // toInt truncates before the multiplication, so 252.9 becomes 252 and the bounds come out as
    // 1512 wide by 1008 high.
    val config = PoissonPointsConfig(
        minDistance = canvasMinDistance.toInt(),
        boundsWidth = canvasMinDistance.toInt() * 6,
        maxAttempts = 30,
        boundsHeight = canvasMinDistance.toInt() * 4
    )
    return PoissonPointsGeneratorImpl(config)
}

/**
 * The local creatorDependencies below is visible only inside this function, so the
 * creatorDependencies joined in getVibesModules is a separate value.
 */
private fun getVibesExternalDependencies(): List<Module> {
    // vibeSingletonDependencies (VibeSingletonDependencies.kt) gives one VibeSingletonScope per
    // Koin application, with its PathParser and MuteToolTipInfo; the scope blocks below depend on it.

    val creatorDependencies = module {
        // Here scoped means one VibeCreatorScope and one WidgetScope for each VibeSingletonScope
        // instance.
        scope<VibeSingletonScope> {
            scoped(definition = CreatorScopeBinding)
            scoped(definition = WidgetScopeBinding)
        }

        scope<WidgetScope> {
            scoped(definition = CreatorScopeRegistration)
            scoped(definition = WidgetScopeRegistration)
        }

        // All of these are scoped and built once per creator scope, except ShapesParserDefinition,
        // which as a factory yields a new parser on every lookup.
        scope<VibeCreatorScope> {
            scoped(definition = VibeFragmentViewModelDefinition)
            factory(definition = ShapesParserDefinition)
            scoped(definition = ZoomControllerDefinition)
            scoped(definition = CanvasStateFlagsDefinition)
            scoped(definition = InteractionViewModelDefinition)
            scoped(definition = MessagingDataSourceDefinition)
            scoped(definition = BooleanFlowSourceDefinition)
            scoped(definition = CanvasFactoryDefinition)
            scoped(definition = CanvasIndexTrackerDefinition)
        }
    }

    return listOf(vibeSingletonDependencies, creatorDependencies)
}
