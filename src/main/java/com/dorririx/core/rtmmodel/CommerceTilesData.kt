/*
 * Wraps a single version string read from JSON, with its parcel code generated by Parcelize.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommerceTilesData (
    @SerializedName("ver") val ver: String?
): BaseModel(), Parcelable {

}
