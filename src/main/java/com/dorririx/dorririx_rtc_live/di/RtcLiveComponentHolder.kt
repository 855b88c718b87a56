/*
 * Holds the RTC live component in a ComponentHolderDelegate, which is given a factory building it
 * from RtcLiveDependencies and a provider for those dependencies.
 */
package com.dorririx.dorririx_rtc_live.di

import component.ComponentHolderDelegate

object RtcLiveComponentHolder {
    private val componentHolderDelegate =
        ComponentHolderDelegate<RtcLiveApi, RtcLiveDependencies, RtcLiveComponent> { dependencies ->
            RtcLiveComponent.create(dependencies)
        }

    /**
     * Returns the same object as component, seen only through its RtcLiveApi type.
     */
    val componentHandle: RtcLiveApi get() = component

    val component: RtcLiveComponent get() = componentHolderDelegate.getComponent()

    fun setDependencyProvider(provider: () -> RtcLiveDependencies) {
        componentHolderDelegate.setDependencyProvider(provider)
    }
}
