package com.dorririx.creation.fx.local

import com.dorririx.creation.fx.model.EffectModel

/** The effects a story falls back to when none is picked. */
object EffectFxDefaults {
    /** No scene effect: the plain camera or clip. */
    val defaultEffect = EffectModel(id = "default", name = "Default", thumbnailUrl = "")

    /** The beauty scene the camera puts in the scene's first slot. */
    val beautyScene = EffectModel(id = "SCENE_BEAUTY", name = "Beauty", thumbnailUrl = "")
}
