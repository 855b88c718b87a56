/*
 * Supplies the BuzzDataSource as a LocalWidgetHandlerImp built from the BuzzFeedViewModel and
 * AppSerializer found in the calling scope.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.BuzzDataSource
import com.dorririx.lib_buzz_imp.LocalWidgetHandlerImp
import com.dorririx.lib_serialization.AppSerializer
import buzz.feed.BuzzFeedViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object BuzzDataSourceDefinition : (Scope, ParametersHolder) -> BuzzDataSource {
    /**
     * Both lookups use get, so a missing binding for either type fails here rather than yielding
     * null.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = LocalWidgetHandlerImp(
        scope.get(BuzzFeedViewModel::class, null, null), scope.get(AppSerializer::class, null, null)
    )
}
