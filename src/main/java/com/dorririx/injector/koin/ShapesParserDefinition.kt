/*
 * Koin definition that resolves a single dependency by type from the calling scope and wraps it in
 * a VibeShapesParserImpl to serve as the ShapesParser.
 */
package com.dorririx.injector.koin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.shapes.ShapesParser
import vibe.sticky.VibeShapesParserImpl

internal object ShapesParserDefinition : Function2<Scope, ParametersHolder, ShapesParser> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ShapesParser {
    return VibeShapesParserImpl(
      scope.get(qualifier = null, parameters = null)
    )
  }
}
