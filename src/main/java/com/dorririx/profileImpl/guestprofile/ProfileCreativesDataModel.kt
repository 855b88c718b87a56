package com.dorririx.profileImpl.guestprofile

/**
 * Defaults to null, so a missing key leaves the field null.
 */
data class ProfileCreativesDataModel(
    @he.c_2("backgroundImages")
    val backgroundImages: List<String>? = null
)
