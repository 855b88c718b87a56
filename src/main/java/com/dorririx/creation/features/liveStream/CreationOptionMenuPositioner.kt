/*
 * Layout callback that places the side menu bar view over the measured composable, copying the
 * composable's height and root-relative position onto that view.
 */
package com.dorririx.creation.features.liveStream

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import com.dorririx.common.extentions.setLayoutHeight
import com.dorririx.common.extentions.setLayoutWidth

internal class CreationOptionMenuPositioner(
    private val fragment: VibeCameraFragment
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // Width is set to -1 rather than a measured value, so only height and position follow the
        // coordinates.
        fragment.creationSideMenuBarClickListener.setLayoutWidth(-1)
        fragment.creationSideMenuBarClickListener.setLayoutHeight(coordinates.size.height)
        fragment.creationSideMenuBarClickListener.setX(coordinates.positionInRoot().x)
        fragment.creationSideMenuBarClickListener.setY(coordinates.positionInRoot().y)
    }
}
