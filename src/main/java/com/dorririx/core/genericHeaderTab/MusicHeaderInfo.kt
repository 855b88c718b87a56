package com.dorririx.core.genericHeaderTab

import he.c_2
import org.json.JSONObject

/**
 * ty is the only nullable property; every other header field must be present.
 */
data class MusicHeaderInfo (
    @c_2("ctr") var creator: Creator,
    @c_2("subTitle") var subTitle: String,
    @c_2("btnTxt") var buttonText: String,
    @c_2("title") var title: String,
    @c_2("share") var shareUrl: JSONObject,
    @c_2("ty") var ty: String?): HeaderTabHeader
