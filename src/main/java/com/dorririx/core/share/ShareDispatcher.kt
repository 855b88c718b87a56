package com.dorririx.core.share

import android.app.Activity
import com.dorririx.core.models.SharedEntity

/**
 * Shares an entity, optionally with a file, through the given channel.
 */
interface ShareDispatcher {

    /**
     * Any nullable argument may arrive as null; implementations handle each absence.
     */
    fun dispatch(
        filePath: String?,
        activity: Activity,
        shareEntity: SharedEntity,
        channelName: String?,
        referralCode: String?,
        url: String?
    )
}
