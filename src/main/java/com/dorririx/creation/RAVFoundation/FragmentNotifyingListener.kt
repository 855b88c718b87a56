package com.dorririx.creation.RAVFoundation

import tg.AbstractDataCallback

internal class FragmentNotifyingListener constructor(
    private val timeline: RAVTimeline
) : AbstractDataCallback() {
    /**
     * Ignores data and pushes the current particle effects; skipped when no fragment is attached.
     */
    override fun onSuccess(vararg data: Any) {
        timeline.downloadFragment?.setParticleEffects(timeline.particleEffects)
    }
}
