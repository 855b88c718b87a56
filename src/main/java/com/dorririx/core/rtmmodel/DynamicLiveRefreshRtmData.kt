/*
 * Carries a live-refresh payload: JSON "stid" maps to targetId, along with chid, a required ts and
 * a live flag. @Parcelize generates its parcel code.
 */
package com.dorririx.core.rtmmodel

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DynamicLiveRefreshRtmData (
        @field:SerializedName("stid") val targetId: String?,
        @field:SerializedName("chid") val chid: String?,
        @field:SerializedName("ts") val ts: Long,
        @field:SerializedName("live") val live: Boolean
): BaseRtmData() , RtmTag {

}
