package com.dorririx.dorririx_agora_rtm_imp.di

import componentholder.ComponentHolderDelegate
import rtm.RtmComponentApi

object RtmLiveComponentHolder {

    private val componentHolderDelegate = ComponentHolderDelegate<RtmComponentApi, RtmLiveDependencies, RtmLiveComponent> {
        RtmLiveComponent.create(it)
    }

    val component: RtmComponentApi
        get() = componentImpl

    val componentImpl: RtmLiveComponent
        get() = componentHolderDelegate.obtainComponent()

    fun setDependencies(dependencies: () -> RtmLiveDependencies) {
        componentHolderDelegate.setDependencyProvider(dependencies)
    }

}
