/*
 * Gson model of the login-screen assets response, where fields absent from the JSON stay null.
 */
package com.dorririx.profileImpl.guestprofile

data class ProfileCreativesResponseModel(
    @com.google.gson.annotations.SerializedName("data")
    val data: ProfileCreativesDataModel? = null,
    @com.google.gson.annotations.SerializedName("gsc")
    val gsc: Int? = null
)
