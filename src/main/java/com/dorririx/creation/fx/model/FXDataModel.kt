/*
 * Abstract base with mutable, defaulted properties for its subclasses, each mapped to a JSON key
 * by @Json; allowedModes starts from CameraModeMask.defaultMask().
 */
package com.dorririx.creation.fx.model

import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.squareup.moshi.Json

abstract class FXDataModel() {

    @Json(name = "identifier")
    var identifier = ""
    @Json(name = "isDevSupp")
    var isDeviceSupported = false
    @Json(name = "live")
    var isLive = false
    @Json(name = "name")
    var trackName = ""
    @Json(name = "localName")
    var localizedName = ""
    /**
     * JSON "id" fills serverId, while "identifier" fills identifier and "name" fills trackName.
     */
    @Json(name = "id")
    var serverId = ""

    @Json(name = "type")
    var type = ""
    @Json(name = "label")
    var label = ""
    @Json(name = "thumbnailUrl")
    var thumbnailUrl = ""

    @Json(name = "allowMask")
    var allowedModes = CameraModeMask.defaultMask()
    @Json(name = "ttl")
    var ttlMs = -1L
}
