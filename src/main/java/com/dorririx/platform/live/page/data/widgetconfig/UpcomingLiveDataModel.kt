/*
 * Holds a titled list of Streamer entries read by Gson and parcelled by Parcelize from its four
 * constructor properties.
 */
package com.dorririx.platform.live.page.data.widgetconfig

import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpcomingLiveDataModel(
    @SerializedName("ty")
    val type: String?,
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("streamsList")
    val streamerList: ArrayList<Streamer>?
) : BaseDetModel() {
    companion object {
        const val VISIBLE_LIMIT = 8
    }

    private val sourceTag: String = "ulsc"

    /**
     * Kept out of both the parcel and Gson, so it is false again after unparcelling.
     */
    @IgnoredOnParcel
    @Transient
    var selected: Boolean = false
}
