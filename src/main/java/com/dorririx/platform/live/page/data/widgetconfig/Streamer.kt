package com.dorririx.platform.live.page.data.widgetconfig

import android.os.Parcelable

import com.dorririx.platform.live.page.data.dataclass.ContextTrailerModel

import json.JsonFieldName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Streamer(
    @JsonFieldName("name")
    val name: String?,
    @JsonFieldName("fc")
    private val followers: Int?,
    @JsonFieldName("userId")
    val userId: String?,
    @JsonFieldName("channelId")
    val channelId: String?,
    @JsonFieldName("streamId")
    val streamId: String?,
    @JsonFieldName("startTime")
    val timeStamp: Long?,
    @JsonFieldName("title")
    val title: String?,
    @JsonFieldName("reminderSet")
    var isReminderSet: Boolean?,
    @JsonFieldName("bigSqImgUrl")
    val bigSqImgUrl: String?,
    @JsonFieldName("trailer")
    val trailer: ContextTrailerModel?,
    @JsonFieldName("isCommerceWorthy")
    val isCommerceWorthy: Boolean?
) : Parcelable
