/*
 * Parcelable holder for an optional volume, nested inside player update requests.
 */
package com.dorririx.creation.features.liveStream.service

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AgoraAudioOption (
    val volume : Int?
) : Parcelable
