/*
 * Koin definition that assembles the CanvasScreen as a VibeFragmentViewModelImpl from six
 * dependencies resolved in the calling scope.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.VibeFragmentViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.canvas.CanvasScreen

internal object VibeFragmentViewModelDefinition : Function2<Scope, ParametersHolder, CanvasScreen> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): CanvasScreen {

    // Named arguments tie each lookup to its parameter, so reordering the constructor does not
    // swap them. canvasRatio is always null here, and every other type must be registered in the
    // requesting scope or in a scope it links to.
    return VibeFragmentViewModelImpl(
      canvasListController = scope.get(qualifier = null, parameters = null),
      zoomController = scope.get(qualifier = null, parameters = null),
      canvasStateFlags = scope.get(qualifier = null, parameters = null),
      canvasHeaderState = scope.get(qualifier = null, parameters = null),
      canvasRatio = null,
      canvasStickyNoteRepository = scope.get(qualifier = null, parameters = null),
      indicatorProvider = scope.get(qualifier = null, parameters = null),
    )

  }
}
