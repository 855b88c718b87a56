/*
 * Gives access to a MusicShareFragment's audioPlayer as a bound mutable property reference, so the
 * property can be read, replaced and identified by name through KMutableProperty0.
 */
package com.dorririx.fragments

import com.dorririx.creation.av.mediaplayer.MediaPlayerImpl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ReleaseAudioPlayerReference(receiver: MusicShareFragment) : kotlin.jvm.internal.MutablePropertyReference0(receiver) {


    public override fun get(): Any? {
        return (this.receiver as MusicShareFragment).audioPlayer
    }

    /**
     * A null or non-MediaPlayerImpl value fails the cast and throws rather than being assigned.
     */
    public override fun set(value : Any?) {
        (this.receiver as MusicShareFragment).audioPlayer = (value as MediaPlayerImpl)
    }

    override fun getName(): String {
        return "audioPlayer"
    }

    /**
     * Owner is the declaring class MusicShareFragment, independent of which fragment instance is
     * bound.
     */
    override fun getOwner (): KDeclarationContainer  {
        return Reflection.getOrCreateKotlinClass(MusicShareFragment::class.java)
    }

    override fun getSignature (): String  {
        return "getAudioPlayer()Lcom/dorririx/creation/av/mediaplayer/MediaPlayerUtils\$MediaPlayerImpl;"
    }
}
