package com.dorririx.platform.live.pitara.presentation.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import serialization.JsonFieldName

/**
 * Parcel code is generated from these three properties; the JSON key "gtfy" maps to
 * pitaraRedeemData.
 */
@Parcelize
internal data class PitaraResponseData(
    @JsonFieldName("pitara")
    val pitara: Pitara?,
    @JsonFieldName("gtfy")
    val pitaraRedeemData: PitaraRedeemData?,
    @JsonFieldName("history")
    val history: String?,
) : Parcelable
