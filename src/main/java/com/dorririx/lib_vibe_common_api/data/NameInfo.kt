/*
 * Name record; all fields are optional, position defaults to zero and the rest to null.
 */
package com.dorririx.lib_vibe_common_api.data

data class NameInfo
(
    val name:String? = null,
    val rtcId:Int? = null,
    val position:Int = 0,
    val profileId:String? = null
)
