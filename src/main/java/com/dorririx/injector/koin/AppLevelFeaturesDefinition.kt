/*
 * Supplies Koin with AppLevelFeatures by reading them from the component returned by
 * FeatureRegistriesComponentHolder.getComponent(); the scope and parameters go unused.
 */
package com.dorririx.injector.koin

import app.gating.AppLevelFeatures
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppLevelFeaturesDefinition: Function2<Scope, ParametersHolder, AppLevelFeatures> {

	override operator fun invoke(scope: Scope, parameters: ParametersHolder): AppLevelFeatures =
		FeatureRegistriesComponentHolder.getComponent().appLevelFeatures
}
