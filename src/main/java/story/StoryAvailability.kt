/*
 * Declares a nullable availability check and a suspending story fetch.
 */
package story

interface StoryAvailability {
    fun isAvailable(): Boolean?
    suspend fun fetchStories()
}
