package vibe.canvas

import kotlinx.coroutines.flow.Flow

/**
 * The index is exposed as a flow; getCurrentItem may return null when no item is current.
 */
interface CanvasIndexTracker {

    /**
     * Gives the current index
     * @return current index
     */
    fun getIndexFlow(): Flow<Int?>

    /** Resets the index. */
    fun reset()

    /**
     * Gives the current item
     *
     * @return current item, if any
     */
    fun getCurrentItem(): CanvasItem?
}
