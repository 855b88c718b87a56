package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * ty is the only nullable property; every other header field must be present.
 */
data class MusicHeaderInfo (
    @SerializedName("ctr") var creator: Creator,
    @SerializedName("subTitle") var subTitle: String,
    @SerializedName("btnTxt") var buttonText: String,
    @SerializedName("title") var title: String,
    @SerializedName("share") var shareUrl: JSONObject,
    @SerializedName("ty") var ty: String?): HeaderTabHeader
