/*
 * Opens the trailer preview by passing the clicked card's trailer data and its product tile config
 * straight to LivePageNavigator.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewProductTilesConfig
import com.dorririx.platform.live.page.presentation.navigator.LivePageNavigator
import com.dorririx.platform.live.trailer.data.models.TrailerData
import rx.ActionTwoArgCallback

class OnUpcomingTrailerCardClicked(
    private val livePageNavigator: LivePageNavigator
) : ActionTwoArgCallback<TrailerData, TrailerPreviewProductTilesConfig, Unit> {
    override fun invoke(trailerData: TrailerData, trailerPreviewProductTilesConfig: TrailerPreviewProductTilesConfig) {
        livePageNavigator.openTrailerPreview(trailerData, trailerPreviewProductTilesConfig)
    }
}
