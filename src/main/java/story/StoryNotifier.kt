/*
 * Declares a nullable title setter and a clear call.
 */
package story

interface StoryNotifier {
    fun setTitle(title: String?)
    fun clear()
}
