/*
 * Holds a badge's icon URL and title, both nullable, read from the JSON keys icon and title and
 * parcelable.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StoryUserBadge(
    @SerializedName("icon") val iconUrl: String?,
    @SerializedName("title") val title: String?,
) : BaseModel(), Parcelable
