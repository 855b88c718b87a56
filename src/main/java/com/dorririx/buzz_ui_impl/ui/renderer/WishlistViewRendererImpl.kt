/*
 * Narrower ViewRenderer that draws only media view data, using the MediaViewKMP composable, and
 * never draws screen items.
 */
package com.dorririx.buzz_ui_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.analytics5.ExtrasProvider
import app.analytics6.MediaAnalytics
import app.playback.FocusState
import app.render.ViewRenderer
import app.screensize.ScreenItem
import app.screensize.ScreenLayout
import com.dorririx.buzz_ui_impl.ui.view.MediaViewKMP
import com.dorririx.composable_respository.data.views.ViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData

class WishlistViewRendererImpl: ViewRenderer {
    @Composable
    override fun renderView(
        viewData: ViewData,
        modifier: Modifier,
        lifecycle: FocusState?,
        analyticsData: ExtrasProvider?
    ) {
        // Any ViewData other than MediaViewData draws nothing. Analytics reach MediaViewKMP only
        // when they are MediaAnalytics, and are null otherwise.
        when (viewData) {
            is MediaViewData -> MediaViewKMP(modifier, viewData, lifecycle,analyticsData as? MediaAnalytics)
        }
    }

    /**
     * Its body is empty, so calling it adds nothing to the composition.
     */
    @Composable
    override fun renderItem(
        viewType: ScreenItem,
        data: ScreenLayout,
        modifier: Modifier,
        analyticsData: ExtrasProvider?
    ) {

    }

}
