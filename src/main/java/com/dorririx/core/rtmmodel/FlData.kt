/*
 * Holds an optional point and level read from JSON, parcelled by @Parcelize.
 */
package com.dorririx.core.rtmmodel

import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class FlData(@SerializedName("point") val point: Long?, @SerializedName("level") val level: String?): BaseModel()
