/*
 * Holds the UI configuration of a story, made of several ActionConfig entries plus an
 * InvisibleArea, and parcels it in the same field order that CREATOR reads back. like, share,
 * comment and description are always written as bare nested objects. title, invisibleArea and
 * badge are each preceded by a 0/1 presence flag.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import serialization.JsonFieldName

class StoryUIConfigModel(
    @JsonFieldName("like")
            val like: ActionConfig,
    @JsonFieldName("share")
            val share: ActionConfig,
    @JsonFieldName("comment")
            val comment: ActionConfig,
    @JsonFieldName("title")
            val title: ActionConfig?,
    @JsonFieldName("description")
            val description: ActionConfig,
    @JsonFieldName("invisibleArea")
            val invisibleArea: InvisibleArea?,
    @JsonFieldName("badge")
            val badge: ActionConfig?
): BaseModel() {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoryUIConfigModel> {
            override fun createFromParcel(parcel: Parcel): StoryUIConfigModel {
                // Arguments are evaluated left to right, so reads follow the written layout: like,
                // share, comment, flagged title, description, flagged invisibleArea, flagged
                // badge. A 0 flag skips straight to the next field.
                return StoryUIConfigModel(
                    ActionConfig.CREATOR.createFromParcel(parcel),
                    ActionConfig.CREATOR.createFromParcel(parcel),
                    ActionConfig.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ActionConfig.CREATOR.createFromParcel(parcel),
                    ActionConfig.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else InvisibleArea.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ActionConfig.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<StoryUIConfigModel?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The required entries have no flag, so the reader always expects a full ActionConfig at
        // these positions.
        like.writeToParcel(dest, flags)
        share.writeToParcel(dest, flags)
        comment.writeToParcel(dest, flags)
        // An absent title writes only 0, so the next data in the parcel belongs to description.
        if (title == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            title.writeToParcel(dest, flags)
        }
        description.writeToParcel(dest, flags)
        if (invisibleArea == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            invisibleArea.writeToParcel(dest, flags)
        }
        if (badge == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            badge.writeToParcel(dest, flags)
        }
    }
}
