/*
 * Gives typed views over a string map of live-action parameters, each parsed lazily on first
 * access and then cached.
 */
package com.dorririx.core.rtmmodel

import java.util.HashMap

class AvCreatedLiveAction(params:HashMap<String,String>?):RtmPayload() {
    val id : String? by lazy { params?.get("id") }
    val thumb : String? by lazy { params?.get("thUrl") }
    val mType: String? by lazy { params?.get("ty") }
    val videoUrl : String? by lazy { params?.get("video") }
    val videoReso : String? by lazy {params?.get("videoResolution") }
    val videoReqScaleType : Int? by lazy{
        // toInt throws NumberFormatException on non-numeric text, while a missing key or a null
        // map yields null.
        params?.get("scaleType")?.toInt()
    }
    val alignment : Int? by lazy{params?.get("lTy")?.toInt()}
    /**
     * toBoolean on null or any text other than "true" (case ignored) gives false, so an absent key
     * reads as false.
     */
    val isPlaying : Boolean by lazy{params?.get("isPlaying").toBoolean()}
    val swapDefault : Boolean by lazy { params?.get("swDp").toBoolean() }
    companion object
}
