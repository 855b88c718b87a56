package com.dorririx.creation.fragments

/** The custom sticker scenes the renderer holds that are not drawn yet (not counted as captures). */
object CustomStickerScene {
    private var pendingSceneCount = 0

    @JvmStatic
    fun getPendingSceneCount(): Int = pendingSceneCount
}
