/*
 * Serializable shipping form, a DisplayValue subtype, holding a title, a numeric user location id
 * and one EditTextCommonValues entry for each contact or address field.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * Every property is nullable, so any field can hold null.
 */
@Serializable
data class ShippingDetailsModel(
    override val type: String?,
    val title: String?,
    val userLocationId: Long?,
    val mobile: EditTextCommonValues?,
    val fullName: EditTextCommonValues?,
    val address: EditTextCommonValues?,
    val addressLine2: EditTextCommonValues?,
    val addressLandMark: EditTextCommonValues?,
    val pinCode: EditTextCommonValues?,
    val city: EditTextCommonValues?,
    val state: EditTextCommonValues?,
): DisplayValue()
