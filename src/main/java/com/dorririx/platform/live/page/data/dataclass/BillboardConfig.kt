/*
 * Gson model for billboard settings; both fields are nullable, so a missing key parses to null.
 */
package com.dorririx.platform.live.page.data.dataclass

import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class BillboardConfig(
    @SerializedName("enabled") val enabled: Boolean?,
    @SerializedName("creatorName") val creatorName: String?
) : BaseModel()
