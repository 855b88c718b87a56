/*
 * Maps each string key to an Int count; @Parcelize makes it Parcelable, and @Keep stops shrinking
 * tools from removing it.
 */
package com.inmobi.koral.model.dto

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PollResult(
  val responseCounts: Map<String, Int>,
) : Parcelable
