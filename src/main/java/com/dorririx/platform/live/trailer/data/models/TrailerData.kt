/*
 * Parcelized model carrying a stream's title, profile details and context trailer payload, plus an
 * optional timestamp, channel id, paywall and commerce flag, so it can travel through Android
 * bundles.
 */
package com.dorririx.platform.live.trailer.data.models

import com.dorririx.common.gson.BaseModel
import com.dorririx.platform.live.page.data.dataclass.ContextTrailerModel
import com.dorririx.platform.live.page.data.dataclass.Paywall
import kotlinx.parcelize.Parcelize

@Parcelize
data class TrailerData(
    val streamId:String?,
    val title: String?,
    val profileName: String?,
    val profileImgUrl: String?,
    val data: ContextTrailerModel?,
    val timeStamp:Long? = null,
    val channelId:String? = null,
    val isCommerceWorthy: Boolean = false,
    val paywall: Paywall? = null
) : BaseModel()
