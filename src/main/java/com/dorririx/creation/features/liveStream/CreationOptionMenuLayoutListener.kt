/*
 * Keeps the fragment's side-menu click target lined up with a Compose layout: each layout callback
 * copies the measured height and root position onto that target.
 */
package com.dorririx.creation.features.liveStream

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import com.dorririx.common.extentions.setLayoutHeight
import com.dorririx.common.extentions.setLayoutWidth

internal class CreationOptionMenuLayoutListener(
    private val fragment: StreamCameraFragment
) : (LayoutCoordinates) -> Unit {

    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // The width is always set to -1; only the height follows the measured size.
        this@CreationOptionMenuLayoutListener.fragment.creationSideMenuBarClickListener.setLayoutWidth(-1)
        this@CreationOptionMenuLayoutListener.fragment.creationSideMenuBarClickListener.setLayoutHeight(
            layoutCoordinates.size.height
        )
        // positionInRoot is relative to the Compose root, so the target lines up only if it shares
        // that origin.
        this@CreationOptionMenuLayoutListener.fragment.creationSideMenuBarClickListener.x =
            layoutCoordinates.positionInRoot().x
        this@CreationOptionMenuLayoutListener.fragment.creationSideMenuBarClickListener.y =
            layoutCoordinates.positionInRoot().y
    }

}
