/*
 * Supplies one composable lambda that renders MediaWidget with hard-coded MediaWidgetData:
 * placeholder text, a demo profile, a "Trending" label, PlaybackEvent.UnknownEvent, and nulls or
 * false for the other optional values.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.dorririx.lib_buzz_api.data.view.ProfileViewData
import app.playback.PlaybackEvent
import app.buzz.widget.MediaWidgetData

/**
 * The val is initialized once with the object, so all callers share one lambda.
 */
internal object ComposableSingletonsMediaWidget {
  /**
   * The first argument is 0.
   */
  val sampleMediaWidget: @Composable () -> Unit = {
    MediaWidget(
      0,
			MediaWidgetData(
				"",
				"Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam",
				"", "",
				ProfileViewData("Demo Creator","https://images.unsplash.com/photo-1621574534327-8b7b7b7b7b7b?ixid=MnwxMjA3fDB8MHxzZWFyY2h8Mnx8YmFja2dyb3VuZCUyMHN0YXRpb258ZW58MHx8MHx8&ixlib=rb-1.2.1&w=1000&q=80","","","",""),
				null, null, null,
				LabelCtaViewData("Trending","1.2M",""),
				null, null, null, false, null, null,
				"", PlaybackEvent.UnknownEvent, false, false, 0f, null, false
			),
      Modifier
    )
  }
}
