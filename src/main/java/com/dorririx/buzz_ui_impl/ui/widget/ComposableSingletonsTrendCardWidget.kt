/*
 * Holds one composable lambda that calls TrendCardWidget with fixed TrendWidgetData, titled
 * "Trending", wrapping one literal TrendCardViewData.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import buzz.mapper.TrendCardViewData
import app.playback.PlaybackEvent
import app.buzz.widget.TrendWidgetData

internal object ComposableSingletonsTrendCardWidget {
  /**
   * Passes 1 as the first argument, where the other lambdas pass 0.
   */
  val sampleTrendCardWidget: @Composable () -> Unit = {
    TrendCardWidget(
      1,
			TrendWidgetData(
				"", "Trending",
				TrendCardViewData(
					null, "entertainments ! celebrities", "What new for Bigg Boss?", "", "#665233", "+56k", null, "Explore Trend"),
				"", PlaybackEvent.UnknownEvent, false, false, 0f, false
			),
      Modifier
    )
  }
}
