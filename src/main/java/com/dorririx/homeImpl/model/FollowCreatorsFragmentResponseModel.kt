/*
 * Gson envelope holding an Int gsc field and a creators page under data, both nullable.
 */
package com.dorririx.homeImpl.model

import com.google.gson.annotations.SerializedName

data class FollowCreatorsFragmentResponseModel(
    @SerializedName("gsc") val gsc : Int? = null,
    @SerializedName("data") val data : CreatorsPaginatedResponseModel? = null
)
