/*
 * Supplies a WidgetDataParser for Koin as a WidgetDataParserImpl. It wraps a serializer resolved
 * from the scope.
 */
package com.dorririx.injector.koin

import app.widgets.parsing.WidgetDataParser
import app.widgets.parsing.WidgetDataParserImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object WidgetDataParserDefinition : Function2<Scope, ParametersHolder, WidgetDataParser> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WidgetDataParser {
        // The looked-up type is inferred from the appSerializer constructor parameter. Injection
        // parameters are not used.
        return WidgetDataParserImpl(
            appSerializer = scope.get()
        )
    }
}
