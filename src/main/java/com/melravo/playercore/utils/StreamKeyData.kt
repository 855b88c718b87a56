/*
 * Pairs the stream keys chosen for download with the request describing that choice.
 */
package com.melravo.playercore.utils

import androidx.media3.common.StreamKey
import androidx.media3.common.util.UnstableApi

@UnstableApi
data class StreamKeyData(val streamKeys: List<StreamKey>? = null, val streamRequest: StreamRequest? = null)
