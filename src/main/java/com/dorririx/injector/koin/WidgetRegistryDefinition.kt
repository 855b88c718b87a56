/*
 * Chooses the WidgetRegistry implementation when the definition runs, from a platform flag: a
 * WidgetModelCache when the cache is enabled, otherwise a NoOpWidgetModelCache.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_imp.viewmodel.NoOpWidgetModelCache
import com.dorririx.lib_buzz_imp.viewmodel.WidgetModelCache
import buzz.feed.WidgetRegistry
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WidgetRegistryDefinition: Function2<Scope, ParametersHolder, WidgetRegistry> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): WidgetRegistry {
    // createPlatform() is called on every invocation, so the flag is checked each time Koin runs
    // this definition.
    return if(BuzzPlatformFactory.createPlatform().isWidgetModelCacheEnabled()) WidgetModelCache() else NoOpWidgetModelCache()
  }
}
