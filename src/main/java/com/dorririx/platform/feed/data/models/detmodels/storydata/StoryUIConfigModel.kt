package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel
import kotlinx.android.parcel.Parcelize

/**
 * Represents a model for UI configurations for story actions.
 */
@Parcelize
class StoryUIConfigModel(
    @SerializedName("like") val like: ActionConfig,

    @SerializedName("share") val share: ActionConfig,

    @SerializedName("comment") val comment: ActionConfig,

    @SerializedName("title") val title: ActionConfig?,

    @SerializedName("description") val description: ActionConfig,

    @SerializedName("invisibleArea") val invisibleArea: InvisibleArea?,
    @SerializedName("badge") val badge: ActionConfig?
) : BaseModel(), Parcelable
