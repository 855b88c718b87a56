/*
 * Parcelable wrapper around an optional string-to-string map, kept through code shrinking.
 */
package com.dorririx.libWebApi

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ExternalParams(
    val map: MutableMap<String, String>? = null
) : Parcelable
