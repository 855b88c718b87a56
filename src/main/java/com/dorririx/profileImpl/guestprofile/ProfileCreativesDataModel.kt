/*
 * Gson maps backgroundImages here, and the field stays null when the JSON omits it.
 */
package com.dorririx.profileImpl.guestprofile

data class ProfileCreativesDataModel(
    @com.google.gson.annotations.SerializedName("backgroundImages")
    val backgroundImages: List<String>? = null
)
