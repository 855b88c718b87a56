/*
 * Parcelable wrapper for a create response; createPlayer returns its nullable player.
 */
package com.dorririx.creation.features.liveStream.service

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AgoraCreateRes(
    val player: AgoraPlayerRes?
): Parcelable
