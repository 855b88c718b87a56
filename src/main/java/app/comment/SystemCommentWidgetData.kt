/*
 * Wraps a SystemCommentData as a BaseItem. getId, getName and getUrl return the comment id,
 * moderation status and profile id, or null when no data is wrapped. Equality and hash delegate to
 * the wrapped data, so two wrappers around equal data are equal.
 */
package app.comment

import app.model.BaseItem

class SystemCommentWidgetData(val commentData: SystemCommentData?) : BaseItem() {
    private val type = "scb"
    private val ts = commentData?.ts

    override fun getId(): String? {
        return commentData?.commentId
    }

    override fun getName(): String? {
        return commentData?.moderationStatus
    }

    override fun getCount(): Int {
        // Fixed value, the same whatever data is wrapped.
        return 102
    }

    override fun getUrl(): String? {
        return commentData?.profileId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SystemCommentWidgetData) return false

        if (commentData != other.commentData) return false

        return true
    }

    override fun hashCode(): Int {
        return commentData?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "SystemCommentWidgetData(commentData=$commentData)"
    }
}
