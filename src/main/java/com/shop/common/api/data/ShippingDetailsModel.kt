package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class ShippingDetailsModel(
    override val type: String?,
    private val title: String?,
    private val userLocationId: Long?,
    private val mobile: EditTextCommonValues?,
    private val fullName: EditTextCommonValues?,
    private val address: EditTextCommonValues?,
    private val addressLine2: EditTextCommonValues?,
    private val addressLandMark: EditTextCommonValues?,
    private val pinCode: EditTextCommonValues?,
    private val city: EditTextCommonValues?,
    private val state: EditTextCommonValues?,
): DisplayValue() {

    fun getAddress(): EditTextCommonValues? = address

    fun getAddressLandMark(): EditTextCommonValues? = addressLandMark

    fun getAddressLine2(): EditTextCommonValues? = addressLine2

    fun getCity(): EditTextCommonValues? = city

    fun getFullName(): EditTextCommonValues? = fullName

    fun getMobile(): EditTextCommonValues? = mobile

    fun getPinCode(): EditTextCommonValues? = pinCode

    fun getState(): EditTextCommonValues? = state

    fun getTitle(): String? = title

    fun getUserLocationId(): Long? = userLocationId
}
