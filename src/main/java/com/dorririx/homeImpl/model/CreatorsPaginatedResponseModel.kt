/*
 * Gson maps one page of creators here: the list and a next value, each null when absent.
 */
package com.dorririx.homeImpl.model

import com.dorririx.core.models.follow.CreatorsModel
import com.google.gson.annotations.SerializedName

data class CreatorsPaginatedResponseModel(
    @SerializedName("creators") val list : List<CreatorsModel>? = null,
    @SerializedName("next") val next : String? = null
)
