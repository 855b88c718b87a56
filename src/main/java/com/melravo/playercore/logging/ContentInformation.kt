package com.melravo.playercore.logging

/** Holds content related information of a media. */
data class ContentInformation(
    private var contentCodec: String? = null,
    private var contentDuration: Long? = null,
)
