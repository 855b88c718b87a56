/*
 * Holds the target id of a delete message. @Parcelize generates its parcel code.
 */
package com.dorririx.core.rtmmodel

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeleteCommentRtmData(@field:SerializedName("target_id") override val targetId: String?): BaseRtmData(), TargetedRtm
