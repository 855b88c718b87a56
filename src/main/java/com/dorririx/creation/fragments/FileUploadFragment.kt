/*
 * A gallery screen lets the user pick media for upload and for story items. Taps go through the
 * listener installed in setupAdapterListener, which checks file types before selecting, and every
 * selection redraws the grid height and the Compose bottom area from the selected count. The
 * bottom buttons either open a preview for separate upload, limited by the configured maximum, or
 * submit all new selections directly. Story toggles add entries to storyManager or remove them; an
 * entry longer than StoryObject.MAX_DURATION is sent to TrimFragment, and TrimListener writes the
 * trimmed entry back.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.extentions.setViewHeight
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.adapters.GalleryAdapter
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.views.AVUploadBottomOptionsBar
import com.dorririx.creation.views.AVUploadButton
import com.dorririx.homeImpl.creationConfig.CreationConfig
import contextutils.ContextThemeUtils
import callbacks.EventCallbacks
import media.MediaConfigResolver

class FileUploadFragment : BaseMediaPickerFragment() {

    /**
     * Set by both bottom-bar callbacks before they act; showUploadPreview passes it on to the
     * preview fragment.
     */
    private var isSeparateUpload = true
    /**
     * Rejects too many selections with a toast instead of opening the preview, e.g. a limit of 10
     * with 11 items selected shows the message with 10.
     */
    private val onUploadSeparately: () -> Unit = {
        isSeparateUpload = true
        val maxAllowedSelection = CreationConfig.uploadAvConfig.getAvUploadConfigConfig().getMaxUploadAllowedSeparately()
        if (mediaAdapter.getSelectedCount() > maxAllowedSelection) {
            ToastUtils.showShortToast(appContext.getFormattedString(R.string.max_upload_in_upload_separately_message, maxAllowedSelection))
        } else {
            showUploadPreview()
        }
    }
    /**
     * Skips the preview screen and the separate-upload limit, and submits the selection at once.
     */
    private val onUploadAsOneVideo: () -> Unit = {
        isSeparateUpload = false
        submitSelectedEntries()
    }

    private fun submitSelectedEntries() {
        // Only entries the adapter reports as newly selected are submitted.
        submitEntries(mediaAdapter.getNewSelectedEntries())
    }

    private fun showUploadPreview() {
        val fragment = AVUploadPreviewFragment.create(mediaAdapter.getNewSelectedEntries(), isSeparateUpload)
        // Nothing opens while the fragment has no activity.
        activity?.let { AppContextHolder.openFragment(it, fragment, true, 2) }
    }


    private fun setupAdapterListener() {
        mediaAdapter.setListener(object : GalleryAdapter.MediaAdapterListener {
            override fun onSelectionEmptyChanged(isEmpty: Boolean) {
                // Faded color while nothing is selected, red once anything is.
                val color = if (isEmpty) R.color.next_icon_fade_bg else com.dorririx.common.R.color.red_text_color
                DrawableUtils.createRoundedDrawable(appContext.getColor(color), DimensionUtils.dpToPx(8f), 0, 0)
            }

            override fun onItemSelected(position: Int, itemViewType: Int) {
                // The layout is refreshed after every selection change so the bottom bar matches
                // the new count.
                handleItemClick(position, itemViewType)
                updateGalleryLayout()
            }

            override fun onItemPreview(position: Int) {
                this@FileUploadFragment.showPreview(this@FileUploadFragment.mediaAdapter.getItemAt(position))
            }

            // Entries without a path are ignored. An entry that is already selected skips every
            // type check, so deselecting always works. Only entries not yet selected are validated
            // before selection.
            override fun onItemClick(position: Int, itemViewType: Int) {
                val mediaEntry = this@FileUploadFragment.mediaAdapter.getItemAt(position)
                if (mediaEntry?.path == null) {
                    return
                }

                if (!this@FileUploadFragment.mediaAdapter.isSelectedAt(position)) {
                    // Runs for every unselected entry with a path, including ones that are
                    // rejected below.
                    MediaConfigResolver.resolve(mediaEntry.path, null)

                    if (mediaEntry.isSpecial) {
                        // Special entries are accepted only if they are video files whose path
                        // contains "mp4" anywhere. Any other special entry gets the invalid-video
                        // dialog and stays unselected.
                        if (FileUtils3.isVideoFile(mediaEntry.path) && mediaEntry.path?.contains("mp4") == true) {
                            onItemSelected(position, itemViewType)
                            return
                        }

                        BaseDialog.showConfirmation(this@FileUploadFragment.context?.let { ContextThemeUtils.themedContext(it) }, this@FileUploadFragment.appContext.getString(
                                com.dorririx.common.R.string.error), this@FileUploadFragment.appContext.getString(
                                com.dorririx.common.R.string.invalid_video_type), this@FileUploadFragment.appContext.getString(
                                com.dorririx.common.R.string.ok_got_it), "", false, null)

                        return
                    }

                    // A non-special entry passes if either image check accepts it; it is rejected
                    // only when both fail.
                    if (!FileUtils3.isImageFile(mediaEntry.path) && !FileUtils.hasImageExtension(mediaEntry.path)) {
                        BaseDialog.showConfirmation(this@FileUploadFragment.context?.let { ContextThemeUtils.themedContext(it) }, this@FileUploadFragment.appContext.getString(
                                com.dorririx.common.R.string.error), this@FileUploadFragment.appContext.getString(com.dorririx.creation.R.string.invalid_image_type), this@FileUploadFragment.appContext.getString(com.dorririx.common.R.string.ok_got_it), "", false, null)

                        return
                    }
                }

                onItemSelected(position, itemViewType)
            }

            override fun onCameraRequested() {
                this@FileUploadFragment.openCamera()
            }

        })
    }

    /**
     * Toggles story membership. An entry not yet in the story is added unless its full duration
     * exceeds MAX_DURATION, which shows a toast and skips the notify. An entry already in the
     * story is removed. A null entry that is not in the story is only notified.
     */
    override fun onEntrySelected(mediaEntry: MediaEntry?, position: Int) {
        if (!mediaAdapter.isStoryEntry(mediaEntry)) {
            if (mediaEntry != null) {
                if (mediaEntry.duration > StoryObject.MAX_DURATION) {
                    ToastUtils.showShortToastRes(com.dorririx.common.R.string.story_time_exceed_error_message)
                    return
                }

                storyManager.addStoryItem(mediaEntry.itemId)
            }
        } else {
            mediaEntry?.let { storyManager.removeStoryItem(it.itemId) }
        }

        notifyEntryChanged(position, mediaEntry)
    }

    override fun onEntryChecked(mediaEntry: MediaEntry?, position: Int) {
        // Integer division after truncation, e.g. storyMinDuration 15000 gives 3000, which the
        // toast shows as 3 after dividing by 1000.
        val minStoryDuration = (storyMinDuration / 5).toInt()
        if (!mediaAdapter.isStoryEntry(mediaEntry)) {
            // Null when the entry or its preview duration is null; in that case nothing changes
            // and nothing is notified.
            var previewDuration = mediaEntry?.previewDuration?.toLong()
            if (mediaEntry != null && previewDuration != null) {
                // A non-positive preview length falls back to the whole clip, e.g. 0 with duration
                // 20000 becomes 20000.
                if (previewDuration <= 0) {
                    previewDuration = mediaEntry.duration.toLong()
                }

                // The trimmer is capped at MAX_DURATION and starts from the current preview
                // window, previewStart to previewStart + previewDuration. The result arrives
                // through TrimListener, so no notify happens here. The minimum check below uses
                // the full duration, not the preview length.
                if (previewDuration > StoryObject.MAX_DURATION) {
                    val trimCallback = TrimListener(mediaEntry, this@FileUploadFragment, position, previewDuration)
                    AppContextHolder.startFragment(requireActivity(), TrimFragment.newInstance(mediaEntry.path,
                            StoryObject.MAX_DURATION.toLong(), false, trimCallback,
                            mediaEntry.previewStart, mediaEntry.previewStart + mediaEntry.previewDuration,
                            mediaEntry.duration, -1, -1), true, 0)
                } else if (mediaEntry.duration < minStoryDuration) {
                    //story item duration is not in range
                    ToastUtils.showShortToast(this@FileUploadFragment.appContext.getFormattedString(com.dorririx.common.R.string.story_item_min_duration_error_message, minStoryDuration / 1000))
                } else {
                    storyManager.updateStoryItemDuration(mediaEntry.itemId, previewDuration.toInt())
                    notifyEntryChanged(position, mediaEntry)
                }
            }
        } else {
            mediaEntry?.let { storyManager.removeStoryItem(it.itemId) }
            notifyEntryChanged(position, mediaEntry)
        }
    }

    /**
     * Captures the entry, position and effective duration at the moment trimming starts, so the
     * callback can rebuild the entry later.
     */
    class TrimListener(
        private val mediaEntry: MediaEntry,
        private val fragment: FileUploadFragment,
        private val position: Int,
        private val duration: Long
    ) : TrimFragment.TrimCallback {

        override fun onTrimComplete(trimmedPath: String?, startTime: Int, newDuration: Int) {
            // A null path, for example from a cancelled trim, leaves everything unchanged.
            if (trimmedPath != null) {
                val trimItem = MediaEntry(trimmedPath, mediaEntry.dateTaken, 3, mediaEntry.duration)
                // Long.hashCode is value xor (value ushr 32), so durations below 2^31 add
                // themselves, e.g. 40000 shifts the id by 40000, giving the trimmed copy an id
                // distinct from the original.
                trimItem.itemId = trimItem.itemId + duration.hashCode()

                trimItem.previewStart = startTime
                trimItem.previewDuration = newDuration

                val itemID = trimItem.itemId
                // The duration is stored under the new id, not the original entry's id.
                fragment.storyManager.updateStoryItemDuration(itemID, newDuration)

                // In edit mode the adapter item is replaced in place and reselected. Otherwise the
                // trimmed entry goes straight to onNextListener.
                if (fragment.isEditMode) {
                    fragment.mediaAdapter.replaceItem(position, trimItem)
                    fragment.mediaAdapter.updateSelection(position, fragment.selectionType)
                    fragment.updateGalleryLayout()
                } else {
                    fragment.onNextListener.notifyFirst(trimItem)
                }
            }
        }
    }

    /**
     * Builds and returns a separate fragment; the receiver contributes only its appContext for the
     * done label. The listeners are set as fields, and every other setting goes into the arguments
     * bundle.
     */
    fun newInstance(
        onPrevListener: EventCallbacks?,
        onNextListener: EventCallbacks?,
        maxAllowedSelections: Int,
        allowedMediaType: Int,
        showMediaType: Int,
        allowMultipleSelection: Boolean,
        allowToggleInSingleSelection: Boolean,
        prvMediaEntries: ArrayList<MediaEntry>,
        additionalMarginBottomPx: Int,
        totalAllowedCaptureDuration: Int,
        remainingCaptureDuration: Int,
        minMediaItemDuration: Long
    ): FileUploadFragment {
        val fragment = FileUploadFragment()
        fragment.onPrevListener = onPrevListener
        fragment.onNextListener = onNextListener

        val args = Bundle()
        args.putInt("mai", maxAllowedSelections)
        args.putInt("max_vid_dur", totalAllowedCaptureDuration)
        args.putInt("remaining_media_dur", remainingCaptureDuration)
        args.putLong("img_media_dur", minMediaItemDuration)
        args.putInt("amt", allowedMediaType)
        args.putInt("smt", showMediaType)
        args.putBoolean("ams", allowMultipleSelection)
        args.putBoolean("atss", allowToggleInSingleSelection)

        // These flags, the label, the toolbar flag and the background are fixed for this screen
        // whatever the inputs are.
        args.putBoolean("sav", false)
        args.putBoolean("fam", false)
        args.putBoolean("sco", false)
        args.putString("nbt", appContext.getString(com.dorririx.common.R.string.done))

        args.putParcelableArrayList("pmea", prvMediaEntries)
        args.putInt("margin_bottom", additionalMarginBottomPx)

        args.putBoolean("tool", true)
        args.putInt("bg_color", com.dorririx.common.R.color.white)

        args.putBoolean("should_show_done_button", false)

        fragment.arguments = args
        return fragment
    }

    class Factory : BaseMediaPickerFragment.GalleryFragmentBuilder() {
        override fun create(): FileUploadFragment {
            // Forwards every builder field unchanged into newInstance.
            return FileUploadFragment().newInstance(onPrevListener, onNextListener, maxAllowedSelections, allowedMediaType, showMediaType,
                    allowMultipleSelection, allowToggleInSingleSelection, prvMediaEntries, additionalMarginBottomPx, totalAllowedCaptureDuration,
                remainingCaptureDuration, minMediaItemDuration)
        }
    }

    /**
     * Three layouts by selected count. With 0, a full-height grid and no bottom area. With 1, a
     * full-height grid and the single separate-upload button. With 2 or more, the grid shrinks to
     * 78% of the screen and the bar offers both upload modes. Lookups tolerate a missing view.
     */
    private fun updateGalleryLayout() {
        val uploadSeparatelyView = view?.findViewById<ComposeView>(R.id.compose_view)
        val gridGallery = view?.findViewById<View>(R.id.gridGallery)

        when (mediaAdapter.getSelectedCount()) {
            0 -> {
                gridGallery?.setViewHeight(DimensionUtils.fractionOfScreenHeight(1f))
                uploadSeparatelyView?.visibility = View.GONE
            }
            1 -> {
                gridGallery?.setViewHeight(DimensionUtils.fractionOfScreenHeight(1f))
                uploadSeparatelyView?.setContent {
                    AVUploadButton(onUploadSeparately)
                }
                uploadSeparatelyView?.visibility = View.VISIBLE
            }
            else -> {
                // shrink the gallery to leave room for the bottom options bar
                gridGallery?.setViewHeight(DimensionUtils.fractionOfScreenHeight(0.78f))
                uploadSeparatelyView?.setContent {
                    AVUploadBottomOptionsBar(onUploadSeparately, onUploadAsOneVideo)
                }
                uploadSeparatelyView?.visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back closes the whole hosting activity and reports the event as unhandled.
        activity?.finish()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the bottom area for the current count before any tap arrives.
        updateGalleryLayout()
        val topBar = view.findViewById<View>(R.id.toolbar_actionbar)
        val continueBtn = topBar?.findViewById<View>(R.id.gallery_next_button)
        // The toolbar's next button is hidden because uploads start from the bottom Compose area.
        continueBtn?.visibility = View.GONE
        // Installed after super.onViewCreated, once the view and adapter are in place.
        setupAdapterListener()
    }

    companion object
}
