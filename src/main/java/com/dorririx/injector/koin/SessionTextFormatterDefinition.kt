/*
 * Supplies the SessionTextFormatter as a MacroTextResolver that receives the BuzzHomeGateway
 * resolved from the calling scope; parameters go unused.
 */
package com.dorririx.injector.koin

import com.dorririx.homeImpl.buzz.MacroTextResolver
import app.deeplink.SessionTextFormatter
import macros.BuzzHomeGateway
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object SessionTextFormatterDefinition : (Scope, ParametersHolder) -> SessionTextFormatter {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = MacroTextResolver(scope.get(BuzzHomeGateway::class, null, null))
}
