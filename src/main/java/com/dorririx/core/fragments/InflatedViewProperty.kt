/*
 * Gives a bound, writable Kotlin property reference to a SimpleBaseFragment's inflatedView, with
 * its name, owner class and JVM getter signature filled in, so reflective callers can read and
 * assign it.
 */
package com.dorririx.core.fragments

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class InflatedViewProperty(fragment: SimpleBaseFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as SimpleBaseFragment).inflatedView
    }

    /**
     * A null or non-View value fails the cast instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as SimpleBaseFragment).inflatedView = value as View
    }

    override val name: String
        get() = "inflatedView"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SimpleBaseFragment::class.java)
    }

    override fun getSignature(): String {
        return "getInflatedView()Landroid/view/View;"
    }
}
