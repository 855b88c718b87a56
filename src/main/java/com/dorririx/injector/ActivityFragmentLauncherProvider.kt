/*
 * Returns a NavigationHandler by reading it from the app component each time the object is
 * invoked.
 */
package com.dorririx.injector

import com.dorririx.injector.di.InjectorComponentHolder
import app.navigation.NavigationHandler

object ActivityFragmentLauncherProvider : () -> NavigationHandler {
    override fun invoke(): NavigationHandler {
        return InjectorComponentHolder.getAppComponent().getNavigationHandler()
    }
}
