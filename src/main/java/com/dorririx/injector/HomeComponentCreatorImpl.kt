/*
 * Plugs a caller-supplied factory into ComponentCreator as the componentFactory for HomeComponent;
 * HomeComponentInitializer supplies HomeComponentFactory.
 */
package com.dorririx.injector

import app.di.HomeComponent
import di.ComponentCreator
import di.Provider

class HomeComponentCreatorImpl(block: (Provider<HomeComponent>) -> HomeComponent) :
    ComponentCreator<HomeComponent>() {
    override val componentFactory: (Provider<HomeComponent>) -> HomeComponent = block
}
