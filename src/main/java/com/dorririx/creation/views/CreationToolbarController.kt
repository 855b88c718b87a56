package com.dorririx.creation.views

/**
 * Hears the creation toolbar's icons: the icon's id ("next", "delete", "flash", ...) and whether it
 * is one of the camera's action icons.
 */
interface CreationToolbarController {
    fun onIconClick(iconId: String, cameraActionIcon: Boolean)
}
