/*
 * Koin definition function that ignores its scope and parameters and returns a new PathParser per
 * call.
 */
package com.dorririx.injector.koin

import com.dorririx.common.utils.PathParser
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PathParserFactory : (Scope, ParametersHolder) -> PathParser {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PathParser {
        return PathParser()
    }
}
