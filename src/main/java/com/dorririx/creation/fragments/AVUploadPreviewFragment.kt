/*
 * Shows a Compose preview of the media entries passed in the arguments and, on upload, turns them
 * into story objects that are saved as drafts and handed to the upload manager. onCreate reads the
 * arguments written by create and wraps each entry in a MediaPreviewItem inside a Compose state
 * list. The composable receives that list and this fragment as its listener. Each listener method
 * returns a lambda that edits the shared list: remove, toggle scale or rename. Upload builds
 * either one story holding every entry or one story per entry.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.platform.ComposeView
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.storyuploader.StoryUploadManager
import com.dorririx.creation.views.AVUploadPreviewComposable
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import drafts.DraftRepository
import kotlinx.parcelize.Parcelize

class AVUploadPreviewFragment : BaseFragment(), AVUploadPreviewListeners {

    companion object FragmentFactory {
        /**
         * The bundle keys written here must match the ones onCreate reads.
         */
        fun create(
            mediaList: ArrayList<MediaEntry>,
            isUploadSeparately: Boolean,
            finalStoryData: FinalStoryData? = null
        ): AVUploadPreviewFragment {
            val args = Bundle()
            args.putParcelableArrayList("mediaEntryList", mediaList)
            args.putBoolean("isUploadSeparately", isUploadSeparately)
            args.putParcelable("finalStoryData", finalStoryData)
            return AVUploadPreviewFragment().apply { arguments = args }
        }
    }

    private lateinit var tempList: ArrayList<MediaEntry>
    private var uploadSeparately = false
    /**
     * -1 means no removal is pending; the lambda from updateRemoveMediaIndex sets it and the
     * lambda from removeMediaFromList consumes it.
     */
    private var removeIndex: Int = -1
    private lateinit var mediaPreviewItemList: SnapshotStateList<MediaPreviewItem>
    private lateinit var avUploadPreviewListeners: AVUploadPreviewListeners
    private var finalStoryData: FinalStoryData? = null

    /**
     * Cuts the entry from previewStart to previewStart plus previewDuration; for example, start
     * 2000 and duration 5000 give 2000..7000.
     */
    private fun sourceTimeRange(mediaEntry: MediaEntry): TimeRange {
        return TimeRange(
            mediaEntry.previewStart.toLong(),
            mediaEntry.previewStart.toLong() + mediaEntry.previewDuration
        )
    }

    /**
     * Placed from 0 for the entry's preview duration.
     */
    private fun targetTimeRange(mediaEntry: MediaEntry): TimeRange {
        return TimeRange(0, mediaEntry.previewDuration.toLong())
    }

    /**
     * Entries whose path is null are left out, but the story is still submitted.
     */
    private fun uploadAllTogether(mediaPreviewItemList: List<MediaPreviewItem>) {
        // The story's name and scale type come from the first item, so an empty list throws
        // IndexOutOfBoundsException here.
        val storyObject = createStoryObject(mediaPreviewItemList, 0)
        // Destructuring takes component1 of MediaPreviewItem, which is its mediaEntry.
        for ((mediaEntry) in mediaPreviewItemList) {
            mediaEntry.path?.let {
                storyObject.timeline.addMedia(
                    it, MediaItem.detectMediaType(it),
                    sourceTimeRange(mediaEntry), targetTimeRange(mediaEntry)
                )
            }
        }
        submitStory(storyObject)
    }

    private fun uploadEachSeparately(mediaPreviewItemList: List<MediaPreviewItem>) {
        for ((pos, mediaPreviewItem) in mediaPreviewItemList.withIndex()) {
            // Each item gets its own story, named and scaled from that item; an item with a null
            // path gets a story that is never submitted.
            val storyObject = createStoryObject(mediaPreviewItemList, pos)
            mediaPreviewItem.mediaEntry.path?.let {
                storyObject.timeline.addMedia(
                    it, MediaItem.detectMediaType(it),
                    sourceTimeRange(mediaPreviewItem.mediaEntry), targetTimeRange(mediaPreviewItem.mediaEntry)
                )
                submitStory(storyObject)
            }
        }
    }

    private fun createStoryObject(mediaPreviewItemList: List<MediaPreviewItem>, listPos: Int): StoryObject {
        // Finishes the hosting activity, if any, on every call, so in separate mode this runs once
        // per item.
        activity?.finish()
        val storyId: String = StoryObject.newStoryId()
        val storyObject = StoryObject(storyId)
        storyObject.timeline = RAVTimeline.newInstance()
        storyObject.name = mediaPreviewItemList[listPos].avName
        storyObject.scaleType = mediaPreviewItemList[listPos].scaleType
        storyObject.storyType = 17
        return storyObject
    }

    private fun submitStory(storyObject: StoryObject) {
        // The upload type is set before the draft is saved so the saved copy carries it; the draft
        // is saved before the upload starts.
        storyObject.uploadType = 1
        DraftRepository.saveStory(storyObject, null)
        StoryUploadManager.getInstance().startUpload(context, storyObject)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty list, separate upload off and no final story
        // data.
        tempList = arguments?.getParcelableArrayList("mediaEntryList") ?: arrayListOf()
        uploadSeparately = arguments?.getBoolean("isUploadSeparately") ?: false
        finalStoryData = arguments?.getParcelable("finalStoryData")
        avUploadPreviewListeners = this
        mediaPreviewItemList = tempList.map {
            // Every item starts with BEST_FIT scaling and an empty name.
            MediaPreviewItem(it, ViewScaleType.BEST_FIT.ordinal, "")
        }.toMutableStateList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(this.requireContext()).apply {
            setContent {
                AVUploadPreviewComposable(finalStoryData, mediaPreviewItemList, uploadSeparately, avUploadPreviewListeners)
            }
        }
    }

    @Parcelize
    data class MediaPreviewItem(val mediaEntry: MediaEntry, var scaleType: Int, var avName: String): Parcelable

    @Parcelize
    data class FinalStoryData(val finalStoryPath: String, val storyDuration: Long) : Parcelable

    override fun updateRemoveMediaIndex(): ((index: Int) -> Unit) {
        return { index ->
            removeIndex = index
        }
    }

    override fun removeMediaFromList(): (() -> Unit) {
        return {
            // The -1 guard makes a second call without a new index do nothing, and the reset
            // enforces that.
            if (removeIndex != -1) {
                mediaPreviewItemList.removeAt(removeIndex)
                removeIndex = -1
            }
        }
    }

    override fun onUploadButtonClick(): ((List<MediaPreviewItem>) -> Unit) {
        // Uploads the list the composable passes in, not the mediaPreviewItemList field.
        return ::uploadItems
    }

    /**
     * Toggles the item: BEST_FIT becomes CROP, and any other value, CROP included, becomes
     * BEST_FIT.
     */
    override fun updateScaleTypeList(): (Int) -> Unit {
        return { index ->
            mediaPreviewItemList[index].scaleType =
                if (mediaPreviewItemList[index].scaleType == ViewScaleType.BEST_FIT.ordinal)
                    ViewScaleType.CROP.ordinal
                else
                    ViewScaleType.BEST_FIT.ordinal
        }
    }

    override fun updateAVNameList(): (Int, String) -> Unit {
        return { index, name ->
            mediaPreviewItemList[index].avName = name
        }
    }

    /**
     * Removes this fragment from its manager only while it is attached, then returns the base
     * class's result.
     */
    override fun onBackPressed(): Boolean {
        if (isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
        return super.onBackPressed()
    }

    private fun uploadItems(mediaPreviewItemList: List<MediaPreviewItem>) {
        // The mode is fixed by the isUploadSeparately argument read in onCreate.
        if (uploadSeparately) {
            uploadEachSeparately(mediaPreviewItemList)
        } else {
            uploadAllTogether(mediaPreviewItemList)
        }
    }
}
