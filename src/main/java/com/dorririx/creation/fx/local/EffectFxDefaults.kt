package com.dorririx.creation.fx.local

import com.dorririx.creation.fx.model.EffectModel

/** The effects a story falls back to when none is picked. */
object EffectFxDefaults {
    /** No scene effect: the plain camera or clip. */
    val defaultEffect = EffectModel(id = "default", name = "Default", thumbnailUrl = "")
}
