/*
 * Holds media and camera limits read from JSON under short keys such as imd and vbr; the
 * annotation requests a Moshi adapter, and any absent key takes the default shown.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Params(
    @Json(name = "imd")   val minMediaItemDuration: Int = 5,
    @Json(name = "vbr")   val videoBitrate: Int = 4096,
    @Json(name = "vdpt")  val maxVideoDPTime: Int = 10,
    @Json(name = "tdm")   val maxStoryUploadTime: Int = 60,
    @Json(name = "vres") val videoResolution: String = "480x864",
    @Json(name = "max_cam_res") val maxCameraResolution: String = "2520x2520",
    @Json(name = "avflag") val avFlag: Boolean = true,
    @Json(name = "useCamX") val useCamX: Boolean = true,
)
