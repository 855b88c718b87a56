/*
 * Answers Koin requests for a WidgetRenderer with a new UserProfileViewImpl on every call, without
 * reading the scope or the parameters.
 */
package com.dorririx.injector.koin

import com.dorririx.buzz_ui_impl.ui.renderer.WidgetRenderer
import com.dorririx.homeImpl.view.UserProfileViewImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserProfileViewDefinition: Function2<Scope, ParametersHolder, WidgetRenderer> {
	override operator fun invoke(scope: Scope, parameters: ParametersHolder): WidgetRenderer = UserProfileViewImpl()
}
