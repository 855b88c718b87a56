package trailer

/**
 * A view that plays a live story's context trailer over the stream: it shows itself when hidden
 * and starts the trailer.
 */
interface TrailerHost {
    /** Starts the trailer; true when the view was hidden and is now shown. */
    fun showAndPlayIfVisible(): Boolean
}
