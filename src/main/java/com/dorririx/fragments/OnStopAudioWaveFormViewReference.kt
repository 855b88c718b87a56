/*
 * Binds the audioWaveFormView property of one MusicShareFragment to a mutable Kotlin property
 * reference, letting callers get, set and name that property through KMutableProperty0 without
 * touching the fragment directly.
 */
package com.dorririx.fragments

import com.dorririx.creation.views.AudioWaveFormView
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnStopAudioWaveFormViewReference(receiver: MusicShareFragment) : kotlin.jvm.internal.MutablePropertyReference0(receiver) {


    public override fun get(): Any? {
        return (this.receiver as MusicShareFragment).audioWaveFormView
    }

    /**
     * The cast to AudioWaveFormView throws when value is null or of a different type.
     */
    public override fun set(value : Any?) {
        (this.receiver as MusicShareFragment).audioWaveFormView = (value as AudioWaveFormView)
    }

    override fun getName(): String {
        return "audioWaveFormView"
    }

    /**
     * Reports MusicShareFragment's KClass as the declaring owner, whatever receiver was bound.
     */
    override fun getOwner (): KDeclarationContainer  {
        return Reflection.getOrCreateKotlinClass(MusicShareFragment::class.java)
    }

    override fun getSignature (): String  {
        return "getAudioWaveFormView()Lcom/dorririx/creation/views/AudioWaveFormView;"
    }
}
