/*
 * Exposes MixMatchFragment.originalItem as a bound mutable property reference for kotlin.reflect;
 * get and set cast the held receiver back to MixMatchFragment on each call.
 */
package com.dorririx.creation.fragments

import com.dorririx.creation.models.MediaItem
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OriginalItemReference(receiver: MixMatchFragment) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (this.receiver as MixMatchFragment).originalItem

    override fun getName(): String = "originalItem"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MixMatchFragment::class.java)

    override fun getSignature(): String = "getOriginalItem()Lcom/dorririx/creation/models/MediaItem;"

    /**
     * The cast throws on null or a non-MediaItem value instead of storing it.
     */
    override fun set(value: Any?) {
        (this.receiver as MixMatchFragment).originalItem = value as MediaItem
    }
}
