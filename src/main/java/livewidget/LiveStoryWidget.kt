package livewidget

import com.dorririx.platform.live.page.domain.LiveStoryController
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStoryViewListener

/**
 * A live story's widget: the page's listener it was handed and the story controller it made for
 * its stream, which the views inside it reach.
 */
interface LiveStoryWidget {
    var liveStoryViewListener: LiveStoryViewListener?

    var liveStoryController: LiveStoryController?
}
