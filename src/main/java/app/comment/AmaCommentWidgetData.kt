/*
 * Wraps an AmaCommentData as a list item, serving the comment's id, moderation status and profile
 * id as BaseItem's id, name and url.
 */
package app.comment

import app.model.BaseItem

/**
 * Equality and hashing use only amaCommentData, never the body fields.
 */
data class AmaCommentWidgetData(val amaCommentData: AmaCommentData?) : BaseItem() {

    private val widgetType = "ama"
    private val timestamp = amaCommentData?.ts

    override fun getId(): String? {
        return amaCommentData?.commentId
    }

    override fun getName(): String? {
        return amaCommentData?.moderationStatus
    }

    override fun getCount(): Int {
        return 104
    }

    override fun getUrl(): String? {
        return amaCommentData?.profileId
    }

}
