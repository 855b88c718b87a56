/*
 * Koin definition that builds the VibeInteractionRepository as a MessagingDataSourceImp.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.activity.MessagingDataSourceImp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.VibeInteractionRepository

internal object MessagingDataSourceDefinition :
    Function2<Scope, ParametersHolder, VibeInteractionRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VibeInteractionRepository {
        // The three constructor arguments are looked up by their parameter types in the calling
        // scope and its linked scopes, and the parameters holder passed to invoke is not
        // forwarded.
        return MessagingDataSourceImp(
            scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null),
            scope.get(qualifier = null, parameters = null)
        )
    }
}
