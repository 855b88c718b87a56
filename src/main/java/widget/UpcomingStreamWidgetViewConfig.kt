package widget

import com.dorririx.platform.live.page.data.widgetconfig.UpcomingLiveDataModel
import stream.StreamConfig

/**
 * A live page's upcoming streams block ("ulsc", UpcomingStreamWidgetParser), as the page's list
 * holds it: the block's det model, whose streamers its widget shows as cards.
 */
data class UpcomingStreamWidgetViewConfig(val upcomingLiveData: UpcomingLiveDataModel?) : StreamConfig
