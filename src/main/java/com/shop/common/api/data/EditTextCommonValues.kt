/*
 * Serializable text-field data: current value, placeholder and error message, all nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class EditTextCommonValues(
    val existingValue: String?,
    val placeHolderText: String?,
    val errorMsg: String?
)
