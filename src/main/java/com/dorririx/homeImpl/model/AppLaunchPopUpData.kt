/*
 * Parcelable popup settings mapped from Gson keys: popup entries, a minimum duration, signup and
 * launch display flags, and a story count. Every field is private, so outside code cannot read
 * them.
 */
package com.dorririx.homeImpl.model

import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppLaunchPopUpData(
    @SerializedName("popup_data_array") private val popUpDataArray: ArrayList<PopUpModel>?,
    @SerializedName("min_duration") private val minDuration: Long,
    @SerializedName("show_on_signup") private val showOnSignUp: Boolean,
    @SerializedName("show_on_launch") private val showOnLaunch: Boolean,
    @SerializedName("story_count") private val minStoryCount: Int

): Parcelable, BaseModel()
