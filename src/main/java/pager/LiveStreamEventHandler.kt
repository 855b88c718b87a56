package pager

/** A widget view told when the pager settles on it and when the pager leaves it. */
interface LiveStreamEventHandler {
    fun onSnapped()

    fun onPageLeave()
}
