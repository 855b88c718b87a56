/*
 * Supplies a JsonFormatProvider for Koin by returning a WidgetsModelSerializer.
 */
package com.dorririx.injector.koin

import com.selrofen.dorririx.bff_models.widgets.WidgetsModelSerializer
import app.jsonprovider.JsonFormatProvider
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object WidgetsModelSerializerDefinition : Function2<Scope, ParametersHolder, JsonFormatProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): JsonFormatProvider {
        // No scope lookups or parameters are used. Each invoke call constructs a new serializer
        // with no arguments.
        return WidgetsModelSerializer()
    }
}
