/*
 * Supplies Koin with MainFeatureConfig taken from the component that
 * FeatureRegistriesComponentHolder.getComponent() returns, so the value comes from outside Koin
 * and the scope and parameters go unused.
 */
package com.dorririx.injector.koin

import app.gating.MainFeatureConfig
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MainFeatureConfigDefinition: Function2<Scope, ParametersHolder, MainFeatureConfig> {
	override operator fun invoke(scope: Scope, parameters: ParametersHolder): MainFeatureConfig =
		FeatureRegistriesComponentHolder.getComponent().mainFeatureConfig
}
