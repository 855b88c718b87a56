/*
 * Response payload that Gson maps from the keys pitara, gtfy and history. @Parcelize generates its
 * Parcelable code.
 */
package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class PitaraResponseData(
    @SerializedName("pitara")
    val pitara: Pitara?,
    @SerializedName("gtfy")
    val pitaraRedeemData: PitaraRedeemData?,
    @SerializedName("history")
    val history: String?,
) : Parcelable
