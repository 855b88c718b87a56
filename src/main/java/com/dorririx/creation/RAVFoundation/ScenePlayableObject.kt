package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment

/** A clip previewed on its own with an adjustment (the composition's playScene). */
class ScenePlayableObject(val playable: Playable, val adjustment: SceneAdjustment?)
