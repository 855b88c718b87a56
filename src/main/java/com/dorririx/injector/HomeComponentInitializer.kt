/*
 * Builds a HomeComponent on each call via HomeComponentCreatorImpl and HomeComponentFactory.
 */
package com.dorririx.injector

import app.di.HomeComponent

object HomeComponentInitializer : () -> HomeComponent {

    override fun invoke(): HomeComponent {
        return HomeComponentCreatorImpl(HomeComponentFactory).create()
    }
}
