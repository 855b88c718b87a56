/*
 * Koin definition that assembles a CreatorVibeRtmDataSourceImpl from two caller-supplied values
 * and two dependencies resolved from the scope.
 */
package com.dorririx.injector.koin

import com.dorririx.core.live.data.BaseLiveRepository
import com.dorririx.injector.vibe.CreatorVibeRtmDataSourceImpl
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.VibeInteractionRepository

object CreatorVibeRtmDataSourceDefinition :
    Function2<Scope, ParametersHolder, CreatorVibeRtmDataSourceImpl> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreatorVibeRtmDataSourceImpl {
        // The repository and RTM operations come from parameter indexes 0 and 1, so argument order
        // matters; AppSerializer and VibeInteractionRepository must be registered in the scope or
        // resolution fails.
        return CreatorVibeRtmDataSourceImpl(
            repository = parameters.get<BaseLiveRepository>(0),
            rtmOperations = parameters.get<RtmOperations>(1),
            appSerializer = scope.get<AppSerializer>(),
            messagingDataSource = scope.get<VibeInteractionRepository>()
        )
    }
}
