package com.dorririx.profileImpl.guestprofile

/**
 * Both fields default to null, so absent keys parse as null.
 */
data class ProfileCreativesResponseModel(
    @he.c_2("data")
    val data: ProfileCreativesDataModel? = null,
    @he.c_2("gsc")
    val gsc: Int? = null
)
