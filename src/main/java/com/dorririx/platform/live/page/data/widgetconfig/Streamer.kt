/*
 * Holds one streamer entry that Gson fills from the JSON keys named in SerializedName, and
 * Parcelize generates its parcel code. All fields are nullable, and only isReminderSet can change
 * after creation.
 */
package com.dorririx.platform.live.page.data.widgetconfig

import android.os.Parcelable

import com.dorririx.platform.live.page.data.dataclass.ContextTrailerModel

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The private followers count still goes into the parcel, equals and hashCode, since those cover
 * every primary constructor property.
 */
@Parcelize
data class Streamer(
    @SerializedName("name")
    val name: String?,
    @SerializedName("fc")
    private val followers: Int?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("channelId")
    val channelId: String?,
    @SerializedName("streamId")
    val streamId: String?,
    @SerializedName("startTime")
    val timeStamp: Long?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("reminderSet")
    var isReminderSet: Boolean?,
    @SerializedName("bigSqImgUrl")
    val bigSqImgUrl: String?,
    @SerializedName("trailer")
    val trailer: ContextTrailerModel?,
    @SerializedName("isCommerceWorthy")
    val isCommerceWorthy: Boolean?
) : Parcelable
