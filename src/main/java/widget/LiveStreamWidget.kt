package widget

import liveconfig.LiveWidgetViewConfig

/**
 * A part of a live stream's view that follows the stream it shows (the header's pitara): it is
 * reset when the stream is left, told the stream's id when it changes, and reads the stream's
 * config.
 */
interface LiveStreamWidget {
    fun resetWidget() {}

    fun bindStreamId(streamId: String) {}

    fun getLiveStreamWidgetViewConfig(): LiveWidgetViewConfig?
}
