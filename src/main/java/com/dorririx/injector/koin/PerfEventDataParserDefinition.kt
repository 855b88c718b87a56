/*
 * Provides the PerfEventDataParser by resolving an AppSerializer from the scope and wrapping it in
 * AppSerializerHolder, so an AppSerializer definition must be reachable from that scope.
 */
package com.dorririx.injector.koin

import buzz.serialization.AppSerializerHolder
import buzz.serialization.PerfEventDataParser
import com.dorririx.lib_serialization.AppSerializer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PerfEventDataParserDefinition: Function2<Scope, ParametersHolder, PerfEventDataParser> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): PerfEventDataParser = scope.get<AppSerializer>().let(::AppSerializerHolder)
}
