package com.dorririx.lib_vibe_common_api.data

data class NameInfo
(
    val name:String?,
    val rtcId:Int?,
    val position:Int,
    val profileId:String?
)
