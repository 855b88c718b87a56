/*
 * Wraps a MediaCommentData as a list item, serving the comment id, moderation status and profile
 * id as BaseItem's id, name and url.
 */
package app.comment

import app.model.BaseItem

/**
 * As a data class, equality looks only at mediaCommentData.
 */
data class MediaCommentWidgetData(val mediaCommentData: MediaCommentData?) : BaseItem() {

    private val widgetType = "mcb"
    private val timestamp = mediaCommentData?.ts

    override fun getId(): String? {
        return mediaCommentData?.commentId
    }

    override fun getName(): String? {
        return mediaCommentData?.moderationStatus
    }

    override fun getCount(): Int {
        return 103
    }

    override fun getUrl(): String? {
        return mediaCommentData?.profileId
    }

}
