package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class StringAnimationParams(@Json(name = "startVal") val startVal: Array<String>,
                            @Json(name = "endVal") val endVal: Array<String>)
    : AnimationParams() {

    init {
        // values gets one empty string per startVal entry, matching the size of the clip.
        values = Array(startVal.size) { "" }
        clip = AnimationClip(startVal.size)
        clip.bind(this)
    }

    override fun applyProgress(frac: Float) {
        // values are applied only at the beginning and end of the animation, i.e. when the fraction is 0 or 1
        if (frac == 1f || frac == 0f)
            super.applyProgress(frac)
    }

    public override fun copy(): StringAnimationParams {
        return this.clone() as StringAnimationParams
    }
}
