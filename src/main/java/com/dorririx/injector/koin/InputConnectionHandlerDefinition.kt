/*
 * Koin definition that ignores its scope and parameters and returns the keyboard listener from the
 * app component held by InjectorComponentHolder.
 */
package com.dorririx.injector.koin

import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.injector.di.InjectorComponentHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InputConnectionHandlerDefinition :
    Function2<Scope, ParametersHolder, InputConnectionHandler> {
    override fun invoke(scope: Scope, paramHolder: ParametersHolder): InputConnectionHandler {
        // Nothing is resolved through Koin here, so the app component must be available before
        // this runs.
        return InjectorComponentHolder.getAppComponent().getKeyboardListener()
    }
}
