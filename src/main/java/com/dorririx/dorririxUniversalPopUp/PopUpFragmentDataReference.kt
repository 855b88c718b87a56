/*
 * Exposes PopUpFragment's data property as a mutable property reference. get and set read and
 * write data on the receiver given at construction, while the name, owner class and getter
 * signature describe that property for reflection.
 */
package com.dorririx.dorririxUniversalPopUp

import com.dorririx.platform.base.data.models.PopUpModel
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer
import kotlin.jvm.internal.Reflection

internal class PopUpFragmentDataReference(receiver: PopUpFragment) :
    MutablePropertyReference0(receiver) {
    override fun get(): Any? =
        (receiver as PopUpFragment).data

    override fun set(value: Any?) {
        (receiver as PopUpFragment).data = value as PopUpModel?
    }

    override val name: String
        get() = "data"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(PopUpFragment::class.java)

    override fun getSignature(): String =
        "getData()Lcom/dorririx/platform/base/data/models/PopUpModel;"
}
