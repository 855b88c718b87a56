package com.dorririx.injector.koin

import com.dorririx.homeImpl.buzz.MacroTextResolver
import app.deeplink.SessionTextFormatter
import home.BuzzHomeGateway
import org.koin.core.scope.Scope
import sx.a_2

/**
 * MacroTextResolver is typed as SessionTextFormatter and takes BuzzHomeGateway as its only
 * argument.
 */
internal object SessionTextFormatterDefinition : (Scope, a_2) -> SessionTextFormatter {
    override fun invoke(scope: Scope, parameters: a_2) = MacroTextResolver(scope.e(BuzzHomeGateway::class, null, null))
}
