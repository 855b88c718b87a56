/*
 * Wraps a story in a ShareTarget and a ShareEntity, then hands them to a ShareHelper that performs
 * the share. The caller's block runs when the helper closes, and also on either of its listener's
 * callbacks.
 */
package com.dorririx.homeImpl.share

import android.content.Context
import app.story2.CustomShareStoryEntity
import app.story2.MediaRef
import app.story2.ShareEntity
import app.story2.ShareTarget
import app.story2.StoryModel
import callbacks.EventCallbacks
import com.dorririx.core.models.SharedEntity
import com.dorririx.core.share.ShareManager

object ShareLauncher {
    fun share(context: Context, entity: StoryModel, currentChannel: String?, isSharePanelExpEnabled: Boolean, block: () -> Unit) {
        val sharableStoryEntity = ShareTarget(entity)
        // A CustomShareStoryEntity gets no MediaRef. Any other story gets one whose subtitle is
        // the target's id and whose title is "st".
        val mediaRef = if (entity is CustomShareStoryEntity) {
            null
        } else {
            MediaRef().apply {
                subtitle = sharableStoryEntity.id
                title = "st"
            }
        }
        val shareEntity = ShareEntity(sharableStoryEntity, currentChannel, "nav_action", mediaRef, ShareManager.getInstance().defaultOption, SharedEntity.STORY)

        ShareHelper(shareEntity).apply {
            includeMedia = true
            onClose = block
            // The caller's flag chooses whether ShareHelper uses the new dialog.
            this.useNewDialog = isSharePanelExpEnabled
            listener = object : EventCallbacks {
                override fun notifyFirst(vararg data: Any) {
                    block()
                }

                override fun notifySecond(vararg data: Any) {
                    block()
                }
            }
        }.share(context)
    }
}
