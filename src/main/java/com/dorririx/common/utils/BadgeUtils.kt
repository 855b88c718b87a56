/*
 * Builds a badge name or URL as a prefix, an optional "_<resolution>" suffix and an extension,
 * from a model or from JSON keys pre_url, ni and image_ext.
 */
package com.dorririx.common.utils

import com.dorririx.common.config.UserBadgeModel
import org.json.JSONObject

fun getBadgeName(userBadgeObject: UserBadgeModel?, requiredResolution: String): String? {
    userBadgeObject ?: return null

    val resolutions = userBadgeObject.resolutions ?: return null
    val preName = userBadgeObject.preUrl ?: ""

    val imgExt = userBadgeObject.imgExt ?: ""

    // For example, with preUrl "a", a listed "2x" and imgExt ".png" this gives "a_2x.png", and
    // with "2x" not listed it gives "a.png".
    return preName + (if (resolutions.hasResolution(requiredResolution)) "_$requiredResolution" else "") + imgExt
}

fun getBadgeUrl(badgeObject: JSONObject?, requiredResolution: String): String? {
    badgeObject ?: return null

    val resolutions = badgeObject.optJSONObject("ni") ?: return null
    // optString returns an empty string for missing keys, so only a missing "ni" returns null.
    val preName = badgeObject.optString("pre_url")
    val imgExt = badgeObject.optString("image_ext")

    return preName + (if (resolutions.has(requiredResolution)) "_$requiredResolution" else "") + imgExt
}
