/*
 * Declares per-story scheduling with a delay in milliseconds, plus finishing, cancelling and
 * progress updates, along with clearAll and stop.
 */
package story

interface StoryScheduler {
    fun scheduleStory(storyid: String?, delayMs: Long)
    fun finishStory(storyId: String?, complete: Boolean, error: Boolean)
    fun cancelStory(storyId: String?)
    fun updateProgress(storyId: String?, progress: Int)
    fun clearAll()
    fun stop()
}
