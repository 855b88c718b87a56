/*
 * Keeps one ComponentHolder delegate whose factory passes its argument to StickerView.create.
 * setComponentProvider stores the dependency source on that delegate, and both getters read its
 * component.
 */
package com.dorririx.creation.di

import component.BaseComponent
import di.ComponentHolder

object CreationComponentHolder {

    /**
     * Returns the same object as getComponentInstance, typed only as BaseComponent.
     */
    fun getComponent(): BaseComponent {
        return getComponentInstance()
    }

    private val holderDelegate =
        ComponentHolder<BaseComponent, CreationDependencies, StickerView> {
            StickerView.create(it)
        }

    fun getComponentInstance(): StickerView {
        return holderDelegate.component
    }

    fun setComponentProvider(provider: () -> CreationDependencies) {
        holderDelegate.dependencyProvider = provider
    }

}
