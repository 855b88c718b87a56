/*
 * Holds one composable lambda that calls ArticleWidget with fixed ArticleWidgetData: placeholder
 * text, a demo ProfileViewData and a "Trending" LabelCtaViewData, with 0 as the first argument and
 * a bare Modifier.
 */
package com.dorririx.buzz_ui_impl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.lib_buzz_api.data.view.LabelCtaViewData
import com.dorririx.lib_buzz_api.data.view.ProfileViewData
import app.playback.PlaybackEvent
import app.buzz.widget.ArticleWidgetData

/**
 * As a Kotlin object, it initializes the lambda once, and every caller shares that instance.
 */
internal object ComposableSingletonsArticleWidget {
  /**
   * Every argument is a literal, so each call draws identical content with
   * PlaybackEvent.UnknownEvent, false flags and 0f.
   */
  val sampleArticleWidget: @Composable () -> Unit = {
    ArticleWidget(
      0,
			ArticleWidgetData(
				"",
				"Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam",
				"", "",
				ProfileViewData("Demo Creator","https://images.unsplash.com/photo-1621574534327-8b7b7b7b7b7b?ixid=MnwxMjA3fDB8MHxzZWFyY2h8Mnx8YmFja2dyb3VuZCUyMHN0YXRpb258ZW58MHx8MHx8&ixlib=rb-1.2.1&w=1000&q=80","","","",""),
				null, null, null,
				LabelCtaViewData("Trending","1.2M",""),
				null, null,
				"Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam",
				"", PlaybackEvent.UnknownEvent, false, false, 0f, false
			),
      Modifier
    )
  }
}
