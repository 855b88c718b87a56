package com.dorririx.platform.live.page.data.widgetconfig

import com.dorririx.platform.navigation.data.datamodel.BaseDetModel

import json.JsonFieldName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpcomingLiveDataModel(
    @JsonFieldName("ty")
    val type: String?,
    @JsonFieldName("id")
    val id: String,
    @JsonFieldName("title")
    val title: String?,
    @JsonFieldName("streamsList")
    val streamerList: ArrayList<Streamer>?
) : BaseDetModel() {
    companion object {
        const val VISIBLE_LIMIT = 8
    }

    private val sourceTag: String = "ulsc"

    /**
     * Declared in the body, so it is left out of equals and hashCode. It is not parcelled, so it
     * reads back as false.
     */
    @IgnoredOnParcel
    @Transient
    var selected: Boolean = false
}
