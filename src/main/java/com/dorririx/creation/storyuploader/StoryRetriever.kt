/*
 * Loads stored stories from DraftRepository queries, turns each cursor row into a StoryObject and
 * hands the results to one of two callback interfaces. addNewStory first checks the post that just
 * finished. If that post does not match the id, it queries by id, and handleStoryCursor falls back
 * to the just-finished post again when the query returns no row. Both paths of addNewStory log a
 * missing-story exception before answering. loadStoriesForUser passes each kept row of a user's
 * stories to RetrievedListener and calls onLoadComplete in a finally block after closing the
 * cursor.
 */
package com.dorririx.creation.storyuploader

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import com.dorririx.creation.models.StoryObject
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager
import drafts.DraftRepository
import logging.AppLog

class StoryRetriever {
    /**
     * Gets onStoryLoaded once per kept row, then onLoadComplete once the cursor has been handled.
     */
    interface RetrievedListener {
        fun onLoadComplete()

        fun onStoryLoaded(storyObject: StoryObject)
    }

    /**
     * handleStoryCursor makes exactly one of these two calls for each cursor it receives.
     */
    interface NewStoryListener {
        fun onNoStory()

        fun onStoryRetrieved(storyObject: StoryObject)
    }

    private fun handleStoryCursor(
        context: Context,
        onNewStoryRetrievedListener: NewStoryListener,
        storyId: String,
        cursor: Cursor?
    ) {
        // A null cursor reports onNoStory. A non-null cursor is closed once the block
        // ends.
        if (cursor == null) {
            onNewStoryRetrievedListener.onNoStory()
            return
        }
        cursor.use { c ->
            if (c.moveToNext()) {
                onNewStoryRetrievedListener.onStoryRetrieved(buildStory(context, c))
            } else {
                // No row was found, so the just-finished post is returned instead, but only when
                // its id equals the requested one; otherwise the caller hears onNoStory.
                if (storyId == DraftRepository.getPostJustFinished()?.id) {
                    onNewStoryRetrievedListener.onStoryRetrieved(DraftRepository.getPostJustFinished())
                } else {
                    onNewStoryRetrievedListener.onNoStory()
                }
            }
        }
    }

    private fun handleUserStoriesCursor(
        context: Context,
        onRetrievedListener: RetrievedListener,
        cursor: Cursor?
    ) {
        try {
            while (cursor != null && cursor.moveToNext()) {
                // Each row has its own try, so a row that fails to build is reported and skipped
                // and the loop goes on to the next row.
                try {
                    val storyObject = buildStory(context, cursor)
                    // Rows with status 0 or -1 are read but not passed on, so the listener only
                    // sees other statuses.
                    if (storyObject.status != 0 && storyObject.status != -1) {
                        onRetrievedListener.onStoryLoaded(storyObject)
                    }
                } catch (msg: Exception) {
                    ReportingComponentHolder.component.crashReportingManager().logException(msg)
                    // The failing row's id is read from the same cursor position, and its status
                    // is set to null by that id.
                    DraftRepository.setStatusById(
                        cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)), null
                    )
                }
            }
        } finally {
            // The finally block runs even if the loop throws or the cursor is null, so the
            // listener always gets onLoadComplete after any close.
            if (cursor != null) {
                cursor.close()
            }
            onRetrievedListener.onLoadComplete()
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no _ID column,
     * which the per-row catch in handleUserStoriesCursor absorbs.
     */
    private fun buildStory(context: Context, cursor: Cursor): StoryObject {
        return StoryObject(
            context,
            cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID)),
            cursor
        )
    }

    private fun reportMissingStory(reporter: CrashReportingManager, storyLoadedFrom: String) {
        val exception =
            IllegalStateException("new story should have been added by pending posts, adding from $storyLoadedFrom")
        reporter.logException(exception)
        AppLog.error(this, "addNewStory", exception)
    }

    fun addNewStory(
        context: Context,
        storyId: String,
        onNewStoryRetrievedListener: NewStoryListener
    ) {
        // The lazy delegate looks up the crash reporter only on first use, and both branches below
        // use it.
        val reporter by lazy { ReportingComponentHolder.component.crashReportingManager() }
        if (DraftRepository.getPostJustFinished() != null && storyId == DraftRepository.getPostJustFinished().id) {

            reportMissingStory(reporter, "postJustFinished")
            onNewStoryRetrievedListener.onStoryRetrieved(DraftRepository.getPostJustFinished())
        } else {
            // Reached when there is no just-finished post or its id differs; the query result is
            // then resolved by handleStoryCursor.
            reportMissingStory(reporter, "db, should never happen")
            DraftRepository
                .queryStory(storyId) { cursor: Cursor? ->
                    handleStoryCursor(
                        context,
                        onNewStoryRetrievedListener,
                        storyId,
                        cursor
                    )
                }
        }
    }

    fun loadStoriesForUser(
        context: Context,
        userEid: String,
        onRetrievedListener: RetrievedListener
    ) {
        DraftRepository.queryUserStories(userEid) { cursor: Cursor? ->
            handleUserStoriesCursor(
                context,
                onRetrievedListener,
                cursor
            )
        }
    }
}
