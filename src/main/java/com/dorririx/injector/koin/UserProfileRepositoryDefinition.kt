/*
 * Satisfies Koin requests for UserProfileRepository with a new LoaderAnimationResource on each
 * call, so that class must implement UserProfileRepository.
 */
package com.dorririx.injector.koin

import loader.raw.LoaderAnimationResource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import loader.UserProfileRepository

internal object UserProfileRepositoryDefinition: Function2<Scope, ParametersHolder, UserProfileRepository> {
	override operator fun invoke(scope: Scope, parameters: ParametersHolder): UserProfileRepository = LoaderAnimationResource()
}
