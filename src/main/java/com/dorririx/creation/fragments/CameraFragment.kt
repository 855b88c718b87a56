package com.dorririx.creation.fragments

import android.util.Pair
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.reflect.TypeToken
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.creation.R
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.SceneItem
import com.dorririx.creation.util.cameraFragmentHelpers.SceneResourcesRepository
import com.dorririx.homeImpl.creationConfig.CreationConfig
import java.util.ArrayList
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter
import listener.ActionListener
import callback.AbstractDataCallback
import media.MediaConfigResolver
import render.RenderConfig
import draft.DraftRepository

class CameraFragment {
    class CodecConfigCallback(private val renderConfig: RenderConfig):
        ActionListener {
        override fun onFailure(vararg data: Any) {
        }

        override fun onSuccess(vararg data: Any) {
            // A missing or non-RenderConfig first argument is logged and ends the callback before
            // applyFrom runs.
            val snapshot = data[0] as? RenderConfig
            if(snapshot == null) {
                Analytics.logEvent("prepareConfig", "nullConfig", "CamFrag", null, 4)
                return
            }

            // The codec profile and level are copied from the first snapshot only while the stored
            // profile is still 0, then persisted, so later callbacks leave the saved values alone.
            if(CreationConfig.codecConfig.profile == 0) {
                val p = snapshot.profile
                val l = snapshot.level
                CreationConfig.codecConfig.profile = p
                CreationConfig.codecConfig.level = l
                val params = Analytics.constructMap(Pair.create("profile", p), Pair.create("level", l))
                Analytics.logEvent("codec_profile", "set", "CamFrag", params, -1)
                CreationConfig.persist()
            }

            // This runs whether or not the profile was stored just above.
            snapshot.applyFrom(renderConfig.snapshot())
        }

    }


    inner class GalleryLaunchListener : View.OnClickListener {
        /**
         * -1 means the gallery has not returned a selection yet; see the selectable check below.
         */
        private var selectedCount: Int = -1

        fun setSelectedIndex(count: Int) {
            selectedCount = count
        }

        override fun onClick(v: View) {
            if(isBusy) {
                return
            }

            val timeline = mTimeline
            storyInfo.galleryOpened = true
            val indices = ArrayList<Int>()
            val selectedList = ArrayList<MediaEntry>()
            // Timeline items without an entry are skipped, so a position in selectedList can
            // differ from the timeline position; indices maps one to the other.
            for(i in 0 until timeline.mediaItemCount) {
                val item = timeline.getMediaItem(i)
                item ?: continue
                val entry = item.entry
                entry ?: continue
                entry.thumbnailPath = item.thumbnailPath
                selectedList.add(entry)
                indices.add(i)
            }

            val callback = object: AbstractDataCallback() {
                override fun onSuccess(vararg data: Any?) {
                    val storyObject = mStoryObject
                    if(storyObject.storyType == 5) {
                        billboardLogger?.logMediaSelected()
                    }

                    applySelected(true)
                    if(data.isEmpty()) {
                        return
                    }

                    val selected: ArrayList<MediaEntry>
                    when(val opt = data[0]) {
                        is ArrayList<*> -> {
                            selected = (opt as? ArrayList<MediaEntry>) ?: ArrayList()
                        }
                        is MediaEntry -> {
                            selected = ArrayList()
                            selected.add(data[0] as MediaEntry)
                        }
                        else -> {
                            errorLogger.log("invalid data from gallery fragment$opt")
                            return
                        }
                    }

                    val selectionList = if(data.size > 1) {
                        val indexObj = data[1]
                        // The optional second element holds positions in selectedList, not
                        // timeline positions, of items to take off the timeline.
                        if (indexObj is ArrayList<*>) indexObj as ArrayList<Int> else ArrayList<Int>()
                    } else {
                        ArrayList<Int>()
                    }

                    // Remove deselected items starting from the highest position so earlier positions stay valid
                    selectionList.sort()
                    for(i in selectionList.size - 1 downTo 0) {
                        val index = selectionList[i]
                        // The position is looked up through indices. This relies on the ascending
                        // sort above, so the reverse loop removes higher timeline positions first.
                        val position = indices[index]
                        val item = timeline.getMediaItem(position)
                        if(item != null) {
                            val entry = item.entry
                            if(entry != null) {
                                // The removed item's preview duration is added back to the
                                // remaining frame budget.
                                frameCount = frameCount + entry.previewDuration
                                mTimeline.removeMediaItem(position)
                                val thumbnailPath = item.thumbnailPath
                                var shouldKeep = false
                                for (mediaEntry in selected) {
                                    if (entry.thumbnailPath == mediaEntry.thumbnailPath) {
                                        shouldKeep = true
                                        break
                                    }
                                }

                                // Items are matched by thumbnail path. selectMediaItem is called
                                // only for removed items that were not picked again.
                                if (thumbnailPath != null && !shouldKeep) {
                                    selectMediaItem(thumbnailPath)
                                }
                            }
                        }
                    }

                    for(entry in selected) {
                        val mediaEntry = MediaEntry.copy(entry) ?: continue
                        val item = MediaItem(mediaEntry)
                        if(mediaEntry.type == 0) {
                            val hw = IntArray(2)
                            // A negative result means the bounds could not be read, and the image
                            // is then used without saving it again.
                            if(AudioDurationReader.readBounds(mediaEntry.path, hw) >= 0) {
                                // Images larger than 1920 px on either side are saved again before use
                                if(hw[0] > 1920 || hw[1] > 1920) {
                                    mediaEntry.saveBitmapAsync(item, object: ActionListener {
                                        override fun onFailure(vararg data: Any?) {
                                            errorLogger.logWithTag(4, "SaveImageRunnable", "failed to save image")
                                        }

                                        override fun onSuccess(vararg data: Any?) {
                                            val entry = data[0] as? MediaEntry
                                            val path = entry?.path
                                            if(path != null) {
                                                // The item switches to the saved file only once the
                                                // asynchronous save has reported a path.
                                                item.setPath(path)
                                                mTimeline.updateMediaItem(item)
                                            }
                                        }

                                    })
                                }
                            }
                        } else {
                            MediaConfigResolver.resolve(mediaEntry.path, object: AbstractDataCallback() {
                                override fun onSuccess(vararg data: Any?) {
                                    val p = item.state as MediaItem.LocalMediaItem
                                    p.cachedPath = FileUtils.getCachedPath(mediaEntry.path, true)
                                }
                            })
                        }

                        // With a single-item limit, each pick clears the timeline and restores the
                        // full duration. Otherwise the item's preview duration is subtracted from
                        // the budget, e.g. 30000 - 5000 leaves 25000.
                        if(itemCount == 1) {
                            frameCount = recordingDuration
                            mTimeline.resetTimeline()
                        } else {
                            val previewDuration = item.entry?.previewDuration ?: 0
                            frameCount = frameCount - previewDuration
                        }

                        mTimeline.addMediaItem(item)
                    }

                    // Capture is prepared only when something is on the timeline and the story was
                    // not posted directly.
                    if(timeline.mediaItemCount > 0 && !checkDirectPost(false)) {
                        prepareCapture()
                        discardEmptyTimeline()
                    }

                    // The count is kept so that the next gallery open can tell whether more items
                    // are selectable.
                    setSelectedIndex(timeline.mediaItemCount)
                }
            }

            val close = object: AbstractDataCallback() {
                override fun onSuccess(vararg data: Any?) {
                    super.onSuccess(*data)
                    applySelected(false)
                }
            }

            val selectedCount = this.selectedCount
            val selectable = selectedCount == -1 || selectedCount < timeline.mediaItemCount
            // Once the timeline already holds more than itemCount, the gallery count is unbounded.
            // An enabled recording limit overrides both values.
            val maxCount = if(itemCount < timeline.mediaItemCount) Integer.MAX_VALUE else itemCount
            val max = if(CreationConfig.cameraSettings.recording.isLimitEnabled()) CreationConfig.cameraSettings.recording.limit() else maxCount

            // Progress and captured state are cleared, and recordingFlag is set, before the
            // gallery opens.
            resetProgressState(true)
            clearCapturedState()
            recordingFlag = true

            // The upload factory is the default. Album mode replaces it, and the done button is
            // hidden for story type 5.
            var galleryFrag: BaseMediaPickerFragment.GalleryFragmentBuilder = FileUploadFragment.Factory()
            if(cameraMode == CameraMode.MODE_ALBUM) {
                galleryFrag = BaseMediaPickerFragment.GalleryFragmentBuilder()
                    .setSelectable(selectable).setShowCamera(false)
                    .setSpeedIndex(speedIndex).setStoryId(storyId)
                    .shouldShowDoneButton(mStoryObject.storyType != 5)
            }

            val builder = galleryFrag.setCallbacks(close, callback)
                .setMaxCount(max)
                .setDurationMs(recordingDuration)
                .setCaptureStartTime(captureStartTime)
                .setFrameCount(frameCount).setSelectedItems(selectedList)

            // The offset is the preview's bottom minus the container's top, e.g. 1600 - 200 =
            // 1400. With no preview view the bottom counts as 0.
            val bottom = previewView?.bottom ?: 0
            val top = galleryContainer.top
            builder.setBottomOffset(bottom - top)
            AppContextHolder.startFragment(requireActivity(), galleryFrag.create(), true, 2)
            galleryContainer.visibility = View.VISIBLE
            // Recording stays disabled while the gallery covers the camera.
            setRecordEnabled(enabled = false, allowWhenBackground = false)

            Analytics.logEvent("app_transition", "camToGal", "CamFrag", null, -1)
        }
    }

    class ConfigCallback(private val callback: ActionListener): ActionListener {
        override fun onFailure(vararg data: Any?) {
        }

        override fun onSuccess(vararg data: Any?) {
            try {
                val cfg = CreationConfig.fileConfig
                // Exceptions are only printed, and this class's onFailure does nothing, so no
                // failure reaches the passed listener from here.
                FileUtils.downloadFile(1, cfg.cacheDir, callback)
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class
    MediaPickCallback(
        private val fragment: CameraFragment,
        private val mediaEntry: MediaEntry
    ) : ActionListener {
        override fun onFailure(vararg data: Any?) { }
        override fun onSuccess(vararg data: Any?) {
            DraftRepository.saveDraft(fragment.mStoryObject) { obj, itemId, draftId ->
                if (fragment.isRemoving || fragment.isDetached || !fragment.isAdded) {
                    return@saveDraft
                }
                fragment.recordButton.visibility = View.GONE
                fragment.setScrolling(true)
                fragment.discardEmptyTimeline()
                // A full timeline goes to the direct-post check. Otherwise a progress segment is
                // added and the capture start time is taken off the budget.
                if(fragment.itemCount == fragment.mTimeline.mediaItemCount) {
                    fragment.checkDirectPost(false)
                } else {
                    fragment.storyProgress.addSegment(mediaEntry.itemId)
                    fragment.frameCount = fragment.frameCount - fragment.captureStartTime.toInt()
                }
            }
        }
    }

    class PostCaptureCallback(private val fragment: CameraFragment) : ActionListener {
        override fun onFailure(vararg data: Any?) {}

        override fun onSuccess(vararg data: Any?) {
            if(fragment.itemCount == fragment.mTimeline.mediaItemCount) {
                fragment.checkDirectPost(false)
            } else {
                fragment.discardEmptyTimeline()
            }

            DraftRepository.saveDraft(fragment.mStoryObject, null)
            if(fragment.effectListener != null) {
                fragment.effectListener?.refresh()
            }

            if(fragment.needsFrameProcessor()) {
                fragment.addFrameProcessor()
            }

            // For story type 2, a second camera that can capture no more triggers the direct-post
            // check. With no second camera the callback ends here.
            if(fragment.mStoryObject.storyType == 2) {
                val cameraFragment = fragment.cameraFragment2
                cameraFragment ?: return
                if(!cameraFragment.canCapture()) {
                    fragment.checkDirectPost(false)
                }
            }
        }

    }

    /**
     * The subclass keeps the generic element type so Gson can deserialize an ArrayList of
     * SceneItem.
     */
    class SceneListType: TypeToken<ArrayList<SceneItem>>()

    /**
     * Equality and hash follow the wrapped function, so a new wrapper around the same function
     * equals an earlier one wherever observers are compared with equals.
     */
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> = function
        override fun equals(other: Any?): Boolean {
            // The other object must be both an Observer and a FunctionAdapter to compare equal.
            if (other !is Observer<*> || other !is FunctionAdapter)
                return false
            return getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int = getFunctionDelegate().hashCode()
    }

    class ResourcesLoadCallback(private val dialog: BaseDialog,
                                private val fragment: CameraFragment,
                                private val storyObject: StoryObject) : SceneResourcesRepository.PrepareResourcesListener {

        /**
         * Only the progress is hidden here. The dialog is dismissed in onFailure or
         * onResourcesReady.
         */
        override fun onComplete() {
            dialog.hideProgress()
        }

        override fun onFailure(e: Throwable) {
            dialog.dismiss()
            ToastUtils.showToast(R.string.download_failed)
        }

        override fun onResourcesReady(resourcesMap: MutableMap<String, String>?, isFromCache: Boolean) {
            dialog.dismiss()
            fragment.applyStoryObject(storyObject)
        }
    }

}
