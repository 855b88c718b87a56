/*
 * Declares a single load call that returns an untyped, nullable result.
 */
package story

interface StoryLoader {
    fun load(): Any?
}
