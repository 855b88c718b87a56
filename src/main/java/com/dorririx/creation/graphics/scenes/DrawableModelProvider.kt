package com.dorririx.creation.graphics.scenes

import com.dorririx.creation.graphics.ImageSource

/** Resolves the image sources a scene's animations switch a drawable to, by source id. */
interface DrawableModelProvider {
    fun getSource(id: String): ImageSource?
}
