package com.dorririx.homeImpl.model

import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import he.c_2
import kotlinx.parcelize.Parcelize

/**
 * All constructor values are private; only the popup array may be null.
 */
@Parcelize
data class AppLaunchPopUpData(
    @c_2("popup_data_array") private val popUpDataArray: ArrayList<PopUpModel>?,
    @c_2("min_duration") private val minDuration: Long,
    @c_2("show_on_signup") private val showOnSignUp: Boolean,
    @c_2("show_on_launch") private val showOnLaunch: Boolean,
    @c_2("story_count") private val minStoryCount: Int

): Parcelable, BaseModel()
