/*
 * Wraps a TextCommentData as a BaseItem. getId, getName and getUrl return the comment id,
 * moderation status and profile id, or null when no data is wrapped. Equality and hash delegate to
 * the wrapped data, so two wrappers around equal data are equal.
 */
package app.comment

import app.model.BaseItem

class TextCommentWidgetData(val textCommentData: TextCommentData?) : BaseItem() {
    private val type = "tcb"
    private val ts = textCommentData?.ts

    override fun getId(): String? {
        return textCommentData?.commentId
    }

    override fun getName(): String? {
        return textCommentData?.moderationStatus
    }

    override fun getCount(): Int {
        // Fixed value, the same whatever data is wrapped.
        return 101
    }

    override fun getUrl(): String? {
        return textCommentData?.profileId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextCommentWidgetData) return false

        if (textCommentData != other.textCommentData) return false

        return true
    }

    override fun hashCode(): Int {
        return textCommentData?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TextCommentWidgetData(textCommentData=$textCommentData)"
    }
}
