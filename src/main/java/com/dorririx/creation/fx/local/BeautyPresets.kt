package com.dorririx.creation.fx.local

import com.dorririx.common.extentions.deepCopyList
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.homeImpl.model.BeautyModel

/** The beauty panel's presets: the creation config's beauty list ("beauty_list"). */
object BeautyPresets {

    /** A fresh copy of the presets each call, so a panel's edits never change them. */
    @JvmStatic
    fun defaults(): List<BeautyModel> = CreationConfig.senseTimeConfig.beautyDataList.deepCopyList()
}
