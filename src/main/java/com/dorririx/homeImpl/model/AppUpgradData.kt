package com.dorririx.homeImpl.model

import android.os.Parcelable
import com.dorririx.core.models.BroadCastData
import he.c_2
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppUpgradData(
    val flexiUpdate: Boolean?,
    val forceUpdate: Boolean?,
    @c_2("ty")
    val ty: String
) : Parcelable,BroadCastData(ty)
