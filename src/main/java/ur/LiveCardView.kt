package ur

/** A live card that its binding tells, as its stream's start nears, the time left or that it is live. */
interface LiveCardView {
    fun showLive()

    fun showProgress(progressText: String, progressCurrent: Int, progressTotal: Int)
}
