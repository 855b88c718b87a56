package storyview

import com.dorririx.platform.live.page.domain.LiveStoryController
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStoryViewListener
import kotlinx.coroutines.CoroutineScope
import liveconfig.LiveWidgetViewConfig

/**
 * A live story's view as its data bindings reach it: the story's config, the controller and page
 * listener of the widget holding it, and the scope its work runs in.
 */
interface LiveStoryView {
    val liveWidgetViewConfig: LiveWidgetViewConfig?

    val liveStoryController: LiveStoryController?

    val liveStoryViewListener: LiveStoryViewListener?

    val widgetCoroutineScope: CoroutineScope?
}
