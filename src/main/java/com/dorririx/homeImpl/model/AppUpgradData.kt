/*
 * Parcelable broadcast payload with nullable flexible and forced update flags; ty is also handed
 * to BroadCastData.
 */
package com.dorririx.homeImpl.model

import android.os.Parcelable
import com.dorririx.core.models.BroadCastData
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppUpgradData(
    val flexiUpdate: Boolean?,
    val forceUpdate: Boolean?,
    @SerializedName("ty")
    val ty: String
) : Parcelable,BroadCastData(ty)
