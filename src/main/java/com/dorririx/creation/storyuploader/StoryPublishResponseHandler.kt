/*
 * Handles a successful story publish response: it logs success, copies the server's id, location
 * and data into the story and a shared cache, then after a short delay reports the publish. Edited
 * stories post location and data events and patch only the cached location field, while new
 * stories store the whole returned data block under the new eid. If the response has no url, one
 * is built from the author id and eid.
 */
package com.dorririx.creation.storyuploader

import android.content.Context
import android.text.TextUtils
import cache.StoryDataCache
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.core.models.CheckedInLocation
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager
import events.EventCenter
import events.EventIds
import org.json.JSONObject

class StoryPublishResponseHandler {
    private val successStatus = "success"

    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    fun handleResponse(
        context: Context,
        storyObject: StoryObject,
        dataJson: JSONObject?,
        logger: StoryUploadLogger
    ) {
        // True if any media item is a video; the first one found ends the loop.
        var mediaTypeVideo = false
        for (i in storyObject.getMediaItems()) {
            if (MediaItem.isVideo(i.mediaType)) {
                mediaTypeVideo = true
                break
            }
        }

        if (storyObject.isEdit) {
            logger.logExistingStoryStatus(storyObject.id, successStatus, mediaTypeVideo, "NA")
        } else {
            logger.logNewStoryStatus(successStatus, mediaTypeVideo, "NA", storyObject)
        }

        var si: String? = null
        var lid: String? = null
        var stdata: JSONObject? = null
        var uploadMeta: JSONObject? = null
        var url: String? = null
        var eid: String? = null
        // NaN remains when there is no response; optDouble also yields NaN for a missing
        // coordinate key.
        var latitude = java.lang.Double.NaN
        var longitude = java.lang.Double.NaN
        if (dataJson != null) {
            si = dataJson.optString("si", null)
            lid = dataJson.optString("lid", null)
            latitude = dataJson.optDouble("lat")
            longitude = dataJson.optDouble("long")
            url = dataJson.optString("url", null)
            eid = dataJson.optString("id", null)
            stdata = dataJson.optJSONObject("stdata")
            uploadMeta = dataJson.optJSONObject("meta")
            // Set only when a response exists, and null if the response has no id.
            storyObject.eid = eid
        }
        var location: CheckedInLocation? = null
        // A copy of the existing location gets the server's location id and coordinates, then
        // replaces the story's location; a story without a location leaves this null.
        if (storyObject.location != null) {
            location = CheckedInLocation(storyObject.location)
            location.locationId = lid
            location.latitude = latitude
            location.longitude = longitude
            storyObject.location = location
        }

        if (storyObject.isEdit) {
            EventCenter.getInstance().postEvent(EventIds.STORY_LOCATION, eid, location)
            if (stdata != null && eid != null) {
                EventCenter.getInstance().postEvent(EventIds.STORY_DATA, eid, stdata)
            }
            if (eid == null) {
                crashReportingManager.logException(Exception("null eid"))
            }
            // A null location writes an empty JSON object into the cached field.
            StoryDataCache.getInstance().updateField(eid, "location", if (location == null) JSONObject() else location.toJson())
        } else {
            StoryDataCache.getInstance().put(eid, stdata)
        }

        if (url == null) {
            url = "http://www.stories.example/story/" + storyObject.authorId + "/" + eid
        }
        // Copied into vals so the delayed lambda captures fixed values rather than the mutable
        // vars.
        val finalEid = eid
        val finalUrl = url
        val finalSi = si
        // Waits 800 milliseconds, then reports the publish on the main thread.
        MainThreadRunner.postDelayed({
            notifyStoryPublished(
                storyObject,
                finalEid,
                finalUrl,
                finalSi,
                logger
            )
        }, 800)
    }

    private fun notifyStoryPublished(
        storyObject: StoryObject,
        eid: String?,
        url: String?,
        si: String?,
        logger: StoryUploadLogger
    ) {
        StoryUploadLauncher.updateStatus(storyObject.id, true, false)
        // Notify the success event
        EventCenter.getInstance().postEvent(EventIds.STORY_PUBLISHED, storyObject.id, eid, url, si)

        // Upload error logging
        if (TextUtils.isEmpty(eid)) {
            // Reached only when the eid is null or empty, so the logged value is one of those.
            logger.logUploadError(eid)
        }
    }
}
