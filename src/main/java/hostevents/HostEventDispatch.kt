package hostevents

/**
 * What a live story's HLS surface reports about one host of the stream: the host's RTC uid and
 * the event or stream state reported for it.
 */
class HostEventDispatch(val uid: Int, val state: Any)
