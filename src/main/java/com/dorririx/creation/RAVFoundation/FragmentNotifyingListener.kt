/*
 * On its first notification, pushes the timeline's particle effects to its download fragment, if
 * one is set.
 */
package com.dorririx.creation.RAVFoundation

import app.listener.EventListenerBase

internal class FragmentNotifyingListener constructor(
    private val timeline: RAVTimeline
) : EventListenerBase() {
    override fun notifyFirst(vararg data: Any?) {
        timeline.downloadFragment?.setParticleEffects(timeline.particleEffects)
    }
}
