package rtc.events.flow

/**
 * An event source told when it is no longer read.
 */
interface FlowDisposable {

    fun onDispose()
}
