package com.dorririx.homeImpl.model

import android.os.Parcelable
import com.dorririx.core.models.BroadCastData
import he.c_2
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppConfigData(
    var data: WebViewWidgetModel?,
    var upgradeData: AppUpgradData?,
    var appLaunchPopUpData: AppLaunchPopUpData?,
    @c_2("ty")
    val ty: String
) : BroadCastData(ty) , Parcelable
