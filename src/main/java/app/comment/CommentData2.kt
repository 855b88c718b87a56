/*
 * Declares the anonymity flag and profile id that every comment type supplies.
 */
package app.comment

abstract class CommentData2 {
    abstract val isAnonymous: Boolean?
    abstract val profileId: String?
}
