package lr

import com.dorririx.core.live.data.LiveChannelStreamIdModel

/**
 * Told the channel and stream a live view points at (a viewer list or a recorded live clicked),
 * so the page can open it and log the click.
 */
interface ChannelStreamIdListener {
    fun onStreamIdReceived(model: LiveChannelStreamIdModel?)
}
