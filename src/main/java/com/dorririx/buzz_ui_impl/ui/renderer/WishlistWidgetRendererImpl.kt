/*
 * Adapts the ItemRenderer interface to wishlist widgets, drawing WishlistItemWidget with the given
 * index and modifier.
 */
package com.dorririx.buzz_ui_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui_impl.ui.widget.WishlistItemWidget
import app.render.ItemRenderer
import app.playback.PlaybackSession
import app.buzz.widget.WishlistWidgetData

class WishlistWidgetRendererImpl: ItemRenderer {

    @Composable
    override fun render(index: Int, widgetData: PlaybackSession, modifier: Modifier) {
        // Sessions that are not WishlistWidgetData draw nothing; the type check also smart-casts
        // widgetData for the call.
        if (widgetData is WishlistWidgetData) WishlistItemWidget(index, widgetData, modifier)
    }

}
