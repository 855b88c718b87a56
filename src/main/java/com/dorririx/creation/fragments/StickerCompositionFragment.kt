/*
 * Edits timed overlays on the video timeline for one mode, which is "img_gif", "text" or "poll"
 * and is taken from the "mode" argument. Each overlay is a StickerEntry in timeline.stickers,
 * pairing a StickerModel with a TimeRange. The same models form the palette list, which is wrapped
 * into stickerAdapter for the recycler view. stickerHolderView draws the overlays and colorBar
 * draws their time ranges. A sticker is added either by a palette click, which attaches it for the
 * full range, or by a long press, which arrives as EventCenter events (observed only between
 * onResume and onPause) and records from press to release at the playback position. Every progress
 * tick calls syncStickersWithTimeline, which shows only the entries whose range covers that time.
 * The single poll lives apart in pollView, pollActive and timeline.poll. onCreate and
 * initPollFromTimeline take snapshots, which hasChanges compares against and resetAndApplyChanges
 * restores.
 */
package com.dorririx.creation.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import app.listener.EventListenerBase
import callbacks.EventCallbacks
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.config.StickerPositionConfig
import com.dorririx.common.extentions.postSafely
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.models.StickerConfigInterface
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.MediaUtils
import com.dorririx.core.views.ViewUtils
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.MediaTrack
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.RAVFoundation.Poll
import com.dorririx.creation.RAVFoundation.StickerEntry
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.av.AVUtils
import com.dorririx.creation.fx.FxAdapter
import com.dorririx.creation.fx.model.StickerModel
import com.dorririx.creation.listeners.StickerEditCallback
import com.dorririx.creation.util.StickerTipHelper
import com.dorririx.creation.util.TipManager
import com.dorririx.creation.util.TipPrefs
import com.dorririx.creation.views.PollCreationView
import com.dorririx.creation.views.PollTemplatesView
import com.dorririx.creation.views.StickerAddView
import com.dorririx.homeImpl.model.StickerMedia
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.inmobi.koral.model.KoralTemplate
import com.inmobi.koral.model.PollQuestion
import events.EventCenter
import events.EventIds
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import ly.img.dorririx.poll.PollHolderView
import ly.img.dorririx.poll.PollView
import ly.img.dorririx.sticker.StickerHolderView
import ly.img.dorririx.sticker.StickerView
import positioning.FontSpec
import resource.ResourceProvider
import pj.GifStickerConfig
import pj.ImageStickerConfig
import pj.PollConfig
import pj.StickerModelMapper
import pj.TextOverlayItem
import stickeredit.MatrixAnimator
import stickeredit.TextStickerEditor
import vh.CategoryItem

class StickerCompositionFragment :
    BaseToolFragment(),
    EventCenter.EventListener {

    /**
     * Hides the poll display whenever no poll is active; the second notification is ignored.
     */
    class PollRefreshCallback(private val fragment: StickerCompositionFragment) : EventCallbacks {
        override fun notifySecond(vararg data: Any?) {
        }

        override fun notifyFirst(vararg data: Any?) {
            if (!fragment.pollActive){
                fragment.pollDisplayHolderView.hidePoll()
            }
        }
    }

    class TapListener(private val fragment: StickerCompositionFragment) : EventCallbacks {

        override fun notifySecond(vararg data: Any?) {
        }

        override fun notifyFirst(vararg data: Any?) {
            // The first argument must be a StickerView, otherwise the cast throws; the tip is
            // shown only when TipPrefs.shouldShow() allows it.
            val view: StickerView = data[0] as StickerView
            if (TipPrefs.shouldShow()) {
                fragment.apply {
                    showStickerTip(getStickerUrl(view.config as StickerPositionConfig))
                }
            }

        }
    }

    /**
     * No-op listener, passed where an animation needs a completion callback but nothing has to
     * happen afterwards.
     */
    class EmptyDataCallback : EventListenerBase()

    private val resourceProvider by lazy { ResourceProviderComponentHolder.component.resourceProvider() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setControlsVisible()
        setupDeleteCircle()
        hidePanelView.setOnClickListener { toggleToolsPanel() }
    }

    override val layoutRes get() = R.layout.fragment_sticker_comp

    /**
     * Any mode other than the three known strings falls back to the stickers title.
     */
    override val titleRes get() = when (mode) {
        "img_gif" -> com.dorririx.common.R.string.stickers
        "text" -> com.dorririx.common.R.string.text
        "poll" -> com.dorririx.common.R.string.poll
        else -> com.dorririx.common.R.string.stickers
    }

    override fun allowsBackgroundTouch() = false

    override fun getDeleteAllTitle() = resourceProvider.getString(R.string.delete_all_stickers_title)

    override fun getDeleteAllMessage() = resourceProvider.getString(R.string.delete_all_stickers_msg)

    /**
     * playButtonVisible is false only between startStickerEdit and commitStickerEdit, so editing
     * is blocked while a long-press recording runs.
     */
    override fun isEditable(): Boolean = !playButtonVisible

    override val items: List<*>
        get() = timeline.stickers.filter { isStickerVisibleForMode(it.stickerModel) }

    override fun hasChanges(): Boolean {
        // Compares by list equality against the copy taken in onCreate and the poll snapshot from
        // initPollFromTimeline, so the result depends on the equals of StickerEntry and Poll.
        return timeline.stickers != initialStickers || timeline.poll != savedRavSnapshot
    }

    override fun removeLastSticker() {
        val stickers = timeline.stickers
        // indexOfLast gives -1 when no entry matches the mode; the removal below runs only if
        // getStickerAt returns a non-null entry for that index.
        val index = stickers.indexOfLast { isStickerVisibleForMode(it.stickerModel) }
        val removedSticker = timeline.getStickerAt(index)

        if (removedSticker != null) {
            selectNothing()
            timeline.removeSticker(removedSticker)
            updateStickerOverlays()

            // Moves playback to where the removed sticker began.
            editorController.seekTo(removedSticker.timeRange.start)

            setControlsVisible()
        }
    }

    override fun clearStickers() {
        if (timeline.stickers.size != 0) {
            // Keeps entries of other modes; for example, in "text" mode a timeline with two text
            // entries and one gif keeps only the gif.
            timeline.stickers = (timeline.stickers.filter {
                !isStickerVisibleForMode(
                    it.stickerModel
                )
            }.toMutableList())
        }
        // Clears every colour range, not only this mode's, and the palette adapter is emptied
        // below.
        colorBar.clearMultiColorRanges()
        stickerHolderView.removeStickersOfType(mode)

        stickerModels = stickerModels.filter { !isStickerVisibleForMode(it) }.toMutableList()
        editorController.seekTo(0L)

        selectNothing()

        setControlsVisible()
        updateTimelineStickers()

        stickerAdapter.updateResult(NetworkResult.Success(emptyList()))
        pollView = null
    }

    override fun bindViews() {
        // findViews must come first, because every later step touches the lateinit views;
        // initPollFromTimeline also needs pollDisplayHolderView and colorBar ready.
        findViews()
        setupAddStickerButton()
        setupStickerHolder()
        initPollFromTimeline()

        addPollTimelineListener()

        updateTimelineStickers()

        stickerAdapter.put("selected_index", "SCENE_DEFAULT")
        // registerClickCallback is initialised to false and not changed anywhere in this class.
        if (registerClickCallback) {
            stickerAdapter.addListener("clk", object : EventListenerBase() {
                override fun notifyFirst(vararg data: Any) {
                    // The payload must hold at least three items with a String first; the second
                    // is cast to CategoryItem, and its data to StickerModel.
                    if (data.size >= 3 && data[0] is String) {
                        val stickerModel = (data[1] as CategoryItem).data as StickerModel
                        var addSticker = true

                        // A model already on the timeline, compared with ==, is not attached a
                        // second time.
                        for (entry in timeline.stickers) {
                            if (entry.stickerModel == stickerModel) {
                                addSticker = false
                            }
                        }

                        // If not added before
                        if (addSticker) {
                            attachStickerModel(stickerModel)
                        }
                    }
                }
            })
        }

        recyclerView.setAdapter(stickerAdapter)
    }

    private fun addPollTimelineListener() {
        stickerAdapter.addListener("poll_clk", object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any) {
                // Needs two leading Strings and the CategoryItem in the third slot; the model is
                // then handed to addPollToTimeline.
                if (data.size >= 3 && data[0] is String && data[1] is String) {
                    val item: CategoryItem = data[2] as CategoryItem
                    val stickerModel: StickerModel = item.data as StickerModel
                    addPollToTimeline(stickerModel)
                }
            }
        })

    }

    private fun setupAddStickerButton() {
        mView.requireViewById<TextView>(R.id.add_sticker_text).setText(titleRes)
        mView.requireViewById<ImageView>(R.id.add_sticker_icon).setImageResource(getAddStickerIcon())
    }

    private val mView: ConstraintLayout
        get() = rootView as ConstraintLayout

    private lateinit var recyclerView: RecyclerView

    private lateinit var panelTitleView: View

    private lateinit var panelSubtitleView: View

    private var playButtonVisible = true

    private lateinit var addStickerLayout: LinearLayout

    private lateinit var stickerDeleteCircle: IconUnitView

    private lateinit var stickerDeleteBin: FrameLayout

    private lateinit var stickerHolderView: StickerHolderView

    private lateinit var stickerEditToolsPanel: Group

    private var stickerAddView: StickerAddView? = null

    private var pollTemplatesView: PollTemplatesView? = null

    private var pollCreationView: PollCreationView? = null

    private var pollView: PollView? = null

    // this is used to show a sticker observable in a view above the recycler view when an item is clicked from the sticker selection screen
    private lateinit var displayHolderView: StickerHolderView

    private lateinit var hidePanelView: View

    /**
     * Guards hideEditToolsPanel and showToolsPanel so that repeated calls do nothing.
     */
    private var isToolsPanelVisible = true

    private lateinit var pollDisplayHolderView: PollHolderView

    private fun findViews() {
        recyclerView = mView.requireViewById(R.id.recycler_view)
        panelTitleView = mView.requireViewById(R.id.title)
        panelSubtitleView = mView.requireViewById(com.dorririx.homeImpl.R.id.subtitle)
        addStickerLayout = mView.requireViewById(R.id.add_sticker)
        stickerDeleteCircle = mView.requireViewById(R.id.sticker_delete_bin_circle_comp)
        stickerDeleteBin = mView.requireViewById(R.id.sticker_delete_bin_comp)
        addStickerLayout.setOnClickListener(this)
        stickerHolderView = mView.requireViewById(R.id.rv_stickerholderview2)
        stickerEditToolsPanel = mView.requireViewById(R.id.grouped_views)
        displayHolderView = mView.requireViewById(R.id.sticker_display_holder_view)
        hidePanelView = mView.requireViewById(R.id.hide_tools_panel)
        pollDisplayHolderView = mView.requireViewById(R.id.poll_display_holder_view)
    }

    private var stickerEditCallback =
        StickerEditCallback { code, data -> onStickerEditEvent(code, data!!) }

    private fun setupStickerHolder() {
        // Fills stickerModels from the entries present when the fragment was created, then puts
        // each model's config into the overlay holder.
        setInitialStickers(initialStickers)
        stickerHolderView.setOnClickCallBack(stickerEditCallback)
        pollDisplayHolderView.setOnClickCallBack(stickerEditCallback)
        initTextEditor()
        for (sticker in stickerModels) {
            stickerHolderView.addConfig(sticker.stickerPositionConfig)
        }
    }

    private fun setInitialStickers(stickerConfigs: List<StickerEntry>) {
        // Runs first so that entries sharing a name point at one model, which lets distinct()
        // below drop them. For example, entries named "heart", "heart" and "star" end up with two
        // models.
        dedupeStickerNames(stickerConfigs)

        //show the given stickers in the initial config
        val stickers = mutableListOf<StickerModel>()

        for (entry in stickerConfigs) {
            stickers.add(entry.stickerModel)
        }

        stickerModels = stickers.distinct().toMutableList()
    }

    private fun dedupeStickerNames(stickers: List<StickerEntry>) {
        // Entries whose stickers share a title are made to share a single sticker model.
        val stickerNames = stickers.map { it.stickerModel.name }
        val duplicateNames = stickerNames.distinct()

        for (dupName in duplicateNames) {
            val firstIdx = stickerNames.indexOf(dupName)
            val lastIdx = stickerNames.lastIndexOf(dupName)

            if (firstIdx != lastIdx) {
                // Oops, theres duplicate names
                var stickerRef: StickerModel? = null

                // The first entry with the name keeps its model as the reference and every later
                // one is reassigned to it. For example, with names ["a","b","a"] the entry at
                // index 2 gets the model from index 0. The passed entries are changed in place.
                for ((index, stickerName) in stickerNames.withIndex()) {
                    if (stickerName == dupName) {
                        if (stickerRef == null) {
                            stickerRef = stickers[index].stickerModel
                        } else {
                            stickers[index].stickerModel = stickerRef
                        }
                    }
                }
            }
        }
    }

    private fun addStickerMedia(sticker: StickerMedia) {
        val params = HashMap<String, String>()
        params["stickerName"] = sticker.name
        Analytics.logEvent("add_sticker", "added", fragmentNameSafe, params, -1)
        // The new model goes only into the palette list; it reaches the timeline later through a
        // click or a long press.
        stickerModels.add(StickerModelMapper.toStickerModel(createStickerConfig(sticker)))
    }

    private fun addTextSticker(stickerConfig: StickerPositionConfig) {
        val params = HashMap<String, String>()
        params["stickerName"] = (stickerConfig as TextOverlayItem).text
        Analytics.logEvent("add_text", "added", fragmentNameSafe, params, -1)

        if (stickerConfig is TextOverlayItem) {
            val textOverlayItem: TextOverlayItem = stickerConfig
            stickerModels.add(StickerModelMapper.toStickerModel(textOverlayItem))
        }
    }

    /**
     * Adds the child with 0x0 size and pins all four edges to the parent, so with constraint
     * sizing it fills the parent. ConstraintSet works by view ID, hence ensureViewId.
     */
    private fun addViewWithConstraints(parentView: ConstraintLayout, childView: View) {
        // Add view to layout with ViewId set and apply constraints
        val constraints = ConstraintLayout.LayoutParams(0, 0)
        parentView.addView(childView, constraints)

        val childViewId: Int = ensureViewId(childView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(parentView)
        constraintSet.connect(
            childViewId,
            ConstraintSet.LEFT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.LEFT
        )
        constraintSet.connect(
            childViewId,
            ConstraintSet.RIGHT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT
        )
        constraintSet.connect(childViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(
            childViewId,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        constraintSet.applyTo(parentView) // apply constraints
    }

    private fun ensureViewId(view: View?): Int {
        // Generates an ID only when the view has none, and keeps an existing one.
        if (view != null && view.id == View.NO_ID) {
            view.id = View.generateViewId()
        }
        return view!!.id
    }

    private fun removeStickerFromTimeline(stickerConfig: StickerPositionConfig) {
        // Drops every entry whose config equals the given one, whatever its time range.
        timeline.stickers = (timeline
            .stickers
            .filter { it.stickerModel.stickerPositionConfig != stickerConfig }
            .toMutableList())

        setControlsVisible()

        // Removing a poll config also marks the poll as inactive, so updateStickerOverlays and
        // addPollToTimeline treat it as gone.
        if (stickerConfig is PollConfig) {
            pollActive = false
        }
    }

    private fun removeStickerAndRefresh(stickerConfig: StickerPositionConfig) {
        removeStickerFromTimeline(stickerConfig)

        updateStickerOverlays()
    }

    private fun createStickerConfig(stickerMedia: StickerMedia): StickerPositionConfig {
        // Media types 8 and 9 get a GifStickerConfig; every other type gets an ImageStickerConfig.
        return if (stickerMedia.type == 9 || stickerMedia.type == 8) {
            GifStickerConfig(stickerMedia)
        } else {
            ImageStickerConfig(stickerMedia)
        }
    }

    private fun filterStickersForMode(stickerModels: List<StickerModel>): List<StickerModel> {
        return stickerModels.filter { isStickerVisibleForMode(it) }
    }

    private fun isStickerVisibleForMode(stickerModel: StickerModel): Boolean {
        // An unrecognised mode matches every model.
        return  when(mode) {
                    "poll" ->
                        stickerModel.type == StickerModel.Type.POLL
                    "text" ->
                        stickerModel.stickerPositionConfig is TextOverlayItem
                    "img_gif" ->
                        (stickerModel.stickerPositionConfig is ImageStickerConfig) || (stickerModel.stickerPositionConfig is GifStickerConfig)
                    else ->
                        true
                }
    }

    private fun getStickerUrl(stickerConfig: StickerPositionConfig): String? {
        // handle for text sticker
        if (stickerConfig is TextOverlayItem) {
            val textOverlayItem = stickerConfig
            if (textOverlayItem.path != null) {
                return textOverlayItem.path
            }
        }

        val stickerMedia = StickerHolderView.getStickerMedia(stickerConfig)
        return stickerMedia?.imageUrl
    }

    private fun getAddStickerIcon(): Int {
        return when (mode) {
            "poll" -> R.drawable.ic_poll
            "text" -> R.drawable.ic_text
            "img_gif" -> R.drawable.ic_sticker
            else -> R.drawable.ic_sticker
        }
    }

    /**
     * Replaced in onCreate by the "mode" argument when one is given.
     */
    private var mode = "img_gif" // sticker mode as default

    private var stickerModels = mutableListOf<StickerModel>()

    private var stickerAdapter: FxAdapter = FxAdapter()

    private val tipHelper = StickerTipHelper()

    // Sticker added by long press, committed when the long press ends
    private var pendingModel: StickerModel? = null

    /**
     * A shallow copy taken in onCreate; the entries are shared with the timeline, so
     * dedupeStickerNames changes entries seen through both.
     */
    private lateinit var initialStickers: List<StickerEntry>

    /**
     * Set only when the timeline already held a poll on entry; resetAndApplyChanges writes it
     * back.
     */
    private var savedRavSnapshot: Poll? = null

    /**
     * Closes a long-press recording. Polls are ignored. The model's full-range entry is removed
     * first, so the timed range replaces it.
     */
    private fun commitStickerEdit(stickerName: StickerModel) {
        if (stickerName.type == StickerModel.Type.POLL) {
            return
        }
        playButtonVisible = true


        removeStickerEntry(stickerName)
        endTime = currentPosition
        selectNothing()
        colorBar.stopMultiColorRecording()

        val stickerEntry =
            StickerEntry(stickerName, TimeRange(startTime, endTime))

        // A zero-length press adds nothing. For example, start 2000 and end 5000 give an entry for
        // [2000, 5000], while a press released at 2000 leaves the sticker with no entry at all.
        if (startTime != endTime) {
            timeline.addSticker(stickerEntry)
        }
        stopAll()

        setControlsVisible()
        pendingStickerAdd = false
        currentSticker = null

    }

    /**
     * Opens a long-press recording. A model not yet on the timeline is added to the overlay holder
     * and counted as applied by long press. Its colour range then grows from the current position
     * while playback runs, and the controls are hidden until commitStickerEdit.
     */
    private fun startStickerEdit(sticker: StickerModel) {
        if (sticker.type == StickerModel.Type.POLL) {
            return
        }
        currentSticker = sticker
        val stickerModels = timeline.stickers.map {
            it.stickerModel
        }

        if (!stickerModels.contains(sticker)) {
            stickerHolderView.addConfig(sticker.stickerPositionConfig)
            pendingStickerAdd = true
            sendStickerEvent()

            trackStickerApplied(sticker, true)
        }

        val timelineStickerModels = timeline.stickers.map {
            it.stickerModel
        }
        val index = timelineStickerModels.indexOf(sticker)

        // A full-range entry is about to be replaced by a timed one, so its colour range is
        // dropped; the index used is the model's position in the palette list, not the local copy
        // above.
        if (index > -1 && timeline.stickers[index].timeRange == TimeRange.fullRange()) {
            val viewIndex = this.stickerModels.indexOf(sticker)
            colorBar.removeMultiColorRangeAt(viewIndex)
        }
        // hide play button while adding text
        playButtonVisible = false
        startTime = currentPosition

        colorBar.startMultiColorRecording(sticker.representativeColor)
        resumeTimeline()

        setControlsHidden()
    }

    private var pendingStickerAdd = false

    /** No sticker of the list is picked. */
    private fun selectNothing() {
        stickerAdapter.put("selected_index", "SCENE_DEFAULT")
        stickerAdapter.commit()
    }

    private fun removePollCreationView() {
        (pollCreationView?.parent as ViewGroup).removeView(pollCreationView)
        pollCreationView = null
    }

    private fun removePollTemplatesView() {
        (pollTemplatesView?.parent as ViewGroup).removeView(pollTemplatesView)
        pollTemplatesView = null
    }

    private fun hideStickerAddView() {
        stickerAddView?.visibility = View.GONE
    }

    /**
     * Hides the panel, its title and subtitle, and the delete bin.
     */
    private fun hideEditToolsPanel() {
        if (!isToolsPanelVisible) return

        isToolsPanelVisible = false
        stickerEditToolsPanel.visibility = View.GONE
        panelTitleView.visibility = View.GONE
        panelSubtitleView.visibility = View.GONE
        stickerDeleteBin.visibility = View.GONE
    }

    private var textEditor: TextStickerEditor? = null

    /**
     * Creates the editor only once; it starts with no stickers and shares stickerEditCallback, so
     * text edits reach onStickerEditEvent.
     */
    private fun initTextEditor() {
        if (textEditor == null) {
            textEditor = TextStickerEditor()
            val stickerConfigs: ArrayList<TextOverlayItem> = ArrayList()
            textEditor?.init()
            textEditor?.attachHolder(stickerHolderView)
            textEditor?.setStickers(stickerConfigs, stickerEditCallback)

        }
    }

    private fun showTextEditor() {
        Analytics.logEvent("add_text", "open", fragmentName ?: logTag, null, -1)
        hideEditToolsPanel()
        initTextEditor()
        // Each call adds a new empty, left-aligned text item in this font.
        val font = FontSpec("Futura", "fonts/futura.otf")
        val textConfig = TextOverlayItem("", Paint.Align.LEFT, font, -1, 16777215)
        textEditor?.addSticker(textConfig)
    }

    private fun showStickerTip(path: String?) {
        // The tip ID 21 used here is the one sendStickerEvent marks as seen.
        TipPrefs.storeAppVersion("sticker_tip_app_version")
        val tipAction = {}
        tipHelper.showTip(context, 21, mView, tipAction, tipAction, path)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate runs.
        fragmentName = "StickerComposition"

        super.onCreate(savedInstanceState)

        // Snapshot for hasChanges, resetAndApplyChanges and setInitialStickers, taken before any
        // edit.
        initialStickers = ArrayList(timeline.stickers)
        mode = arguments?.getString("mode") ?: "img_gif"
    }

    /**
     * startTime and endTime bound the current long-press recording in playback milliseconds.
     */
    private var startTime: Long = 0

    private var endTime: Long = 0

    private val logTag = "StickerCompFrag"

    /**
     * Only gates Log.d output.
     */
    private var debugLogging = false

    private var registerClickCallback = false

    private fun onStickerEditEvent(code: StickerEditCallback.StickerEditCodes?, data: Any) {
        // Events from views that do not belong to this mode are dropped before dispatch. DELETE,
        // ADD and FINGERDOWN only log.
        if (!isValidForMode(data)) {
            return
        }

        when (code) {
            StickerEditCallback.StickerEditCodes.CLICK -> {
                onStickerClick(data)
            }

            StickerEditCallback.StickerEditCodes.FINGERUP -> {
                onFingerUp(data)
            }

            StickerEditCallback.StickerEditCodes.DELETE -> {
                if (debugLogging) Log.d(logTag, " textHolder delete track")
            }

            StickerEditCallback.StickerEditCodes.ADD -> {
                if (debugLogging) Log.d(logTag, " textHolder add track")
            }

            StickerEditCallback.StickerEditCodes.FINGERDOWN -> {
                if (debugLogging) Log.d(logTag, "textHolder fingerdown track")
            }

            StickerEditCallback.StickerEditCodes.MOVE -> {
                onStickerMove(data)
            }

            else -> {}
        }
    }

    /**
     * Set when a finger lifts off a text sticker, and cleared once the edited text has been
     * rendered again.
     */
    private var isEditingText = false

    /**
     * Both values at 0 mean no earlier move has been seen; onStickerMove uses this to let the
     * first move pass without showing the delete bin.
     */
    private var lastX: Float? = 0f

    private var lastY: Float? = 0f

    /**
     * Set by any move after the first, and reset at the end of onFingerUp so each gesture starts
     * fresh.
     */
    private var deleteBinActive = false

    private var editingTextValue: String = ""

    /**
     * Tells the next progress tick to remove the last sticker in the holder once.
     */
    private var needsStickerRefresh = false

    /**
     * Deep copy taken at finger up; onStickerClick renders an edit again only while this is
     * non-null, then clears it on every click.
     */
    private var textConfigCopy: TextOverlayItem? = null

    private var pollActive = false

    private fun isValidForMode(data: Any?): Boolean {
        // Poll mode accepts only PollView, text mode only text StickerViews, and img_gif mode only
        // image or gif StickerViews; any other mode accepts everything.
        when (mode) {
            "poll" -> {
                return data is PollView
            }

            "text" -> {
                return data is StickerView && data.config is TextOverlayItem
            }

            "img_gif" -> {
                if (data is StickerView) {
                    if ((data.config is ImageStickerConfig) || (data.config is GifStickerConfig)) {
                        return true
                    }
                }
                return false
            }
            else -> return true
        }
    }

    private fun onStickerClick(data: Any) {
        if (debugLogging) Log.d(
            logTag, " textHolder click track and editing text = " + isEditingText
                    + " data is StickerView " + (data is StickerView)
                    + " or is the data sticker config = " + (data is StickerPositionConfig)
        )

        if (data is StickerView) {
            if (data.config is TextOverlayItem) {
                val config: StickerConfigInterface = data.config
                // An existing text being edited, or a click during attachStickerModel, only
                // renders the changed text again; empty text or a missing copy leaves it as it
                // was.
                if (isEditingText || isAttaching) {
                    val textOverlayItem = config as TextOverlayItem
                    if (textOverlayItem.text.length > 0 && textConfigCopy != null) {
                        val renderListener: AVUtils.TextOverlayTask.OverlayListener =
                            AVUtils.TextOverlayTask.OverlayListener {
                                updateTimelineStickers()
                            }
                        renderTextSticker(textOverlayItem, renderListener)

                        isEditingText = false
                    }
                } else {
                    // add the text sticker and show it once it is rendered
                    val textOverlayItem = config as TextOverlayItem
                    // New text becomes a palette model and, once rendered, is shown in the display
                    // holder and moved into the palette; empty text is dropped.
                    if (textOverlayItem.text.length > 0) {
                        // The editing view stays in stickerHolderView until the next progress tick
                        // removes it through this flag.
                        needsStickerRefresh = true
                        addTextSticker(textOverlayItem)

                        val renderListner: AVUtils.TextOverlayTask.OverlayListener =
                            AVUtils.TextOverlayTask.OverlayListener {
                                updateTimelineStickers()
                                showStickerInDisplay(textOverlayItem)
                            }
                        renderTextSticker(textOverlayItem, renderListner)
                        setControlsHidden()
                        setControlsVisible()
                    }
                }
                // A text edit may have hidden the poll, so an active poll is shown again.
                if (pollView != null && pollActive) {
                    pollDisplayHolderView.showPoll()
                }
            }
        }
        showToolsPanel()
        textConfigCopy = null
    }

    private fun onFingerUp(data: Any) {
        if (debugLogging) Log.d(logTag, " textHolder finger up track")
        showToolsPanel()

        // Deletion needs both a real drag, which sets deleteBinActive, and the config lying in the
        // bin, which updateDeleteBinState sets through inDeleteZone.
        if (deleteBinActive) {
            if (data is StickerView) {
                val config = data.config as StickerPositionConfig
                if (config.inDeleteZone) {
                    if (debugLogging) Log.d(logTag, " stickerview left inside bin circle finger up track")

                    stickerHolderView.removeSticker(data)
                    removeStickerAndRefresh(config)
                }
            } else if (data is PollView && data.config.inDeleteZone) {
                pollDisplayHolderView.removePoll()
                removePollFromTimeline()
            }
        }

        if (data is StickerView) {
            // Handle text editing here :)
            if (data.config is TextOverlayItem && !deleteBinActive) {
                isEditingText = true
                editingTextValue = (data.config as TextOverlayItem).text.toString()
                textConfigCopy = (data.config as TextOverlayItem).deepCopy()
                selectNothing()
                hideEditToolsPanel()
            }
        }

        deleteBinActive = false
    }

    private fun updatePollEditPosition(data: PollView) {
        updateDeleteBinState(data.config, data, data.lastX, data.lastY)
    }

    private fun onStickerMove(data: Any) {
        if (debugLogging) Log.d(logTag, " textHolder move track")
        hideEditToolsPanel()
        selectNothing()
        if (data is PollView) {
            // The first move of a gesture only records the point; later moves show the bin and
            // allow deletion.
            if (lastX == 0f && lastY == 0f) {
                lastX = data.lastX
                lastY = data.lastY
            } else {
                showDeleteBin()
                deleteBinActive = true
                lastX = data.lastX
                lastY = data.lastY
            }
            updatePollEditPosition(data)
        } else {
            // Anything that is not a PollView is assumed to be a StickerView, and the cast throws
            // otherwise.
            data as StickerView
            if (lastX == 0f && lastY == 0f) {
                lastX = data.lastX
                lastY = data.lastY
            } else {
                showDeleteBin()
                deleteBinActive = true
                lastX = data.lastX
                lastY = data.lastY
            }

            if (data is StickerView) {
                updateStickerPosition(data)
            }
        }

    }

    private var currentSticker: StickerModel? = null

    private var isAttaching = false

    /**
     * Runs on every progress tick. It hides every overlay, then shows full-range entries and
     * entries whose range contains the position; for example, [2000, 5000] is shown at 3000 if
     * contains(3000) is true. A sticker still being recorded is always shown.
     */
    private fun syncStickersWithTimeline(progressInMillis: Long) {
        // Overlays drawn by the timeline itself are switched off whenever it asks for a refresh.
        if(timeline.needsRefresh) {
            timeline.setOverlaysEnabled(requireContext(), false)
        }

        if(needsStickerRefresh) {
            val lastStickerView: StickerView = stickerHolderView.getLastSticker()
            stickerHolderView.removeSticker(lastStickerView)
            selectNothing()

            needsStickerRefresh = false
        }

        stickerHolderView.hideStickers()

        if (timeline.stickers.size > 0) {
            for (entry in timeline.stickers) {
                if (entry.timeRange == TimeRange.fullRange()) {
                    stickerHolderView.showSticker(entry.stickerModel.stickerPositionConfig)
                    continue
                }
                if (entry.timeRange.contains(progressInMillis)) {
                    stickerHolderView.showSticker(entry.stickerModel.stickerPositionConfig)
                }
            }
        }

        // update the current editing text config location update with every render frame
        if (currentSticker != null && currentSticker?.type != StickerModel.Type.POLL) {
            stickerHolderView.showSticker(currentSticker?.stickerPositionConfig)
        }
    }

    /**
     * Keeps at most one poll model in the palette. The first call creates it with a random ID and
     * uses the title for three fields; later calls only rename the first poll model, so imageUrl
     * and the config are ignored then.
     */
    private fun getOrCreatePollModel(title: String, imageUrl: String, stickerPositionConfig: StickerPositionConfig): StickerModel {
        val pollModels = stickerModels.filter { it.type == StickerModel.Type.POLL }
        val pollModel: StickerModel

        if (pollModels.isEmpty()) {
            val id = UUID.randomUUID().toString()
            val type = StickerModel.Type.POLL
            pollModel = StickerModel(
                id, title, imageUrl, title,
                title, stickerPositionConfig, type
            )

            stickerModels.add(pollModel)
        } else {
            pollModel = pollModels[0]
            pollModel.name = title
        }

        // Refreshes the palette so that a created or renamed poll shows.
        updateTimelineStickers()

        return pollModel
    }

    private fun sendStickerEvent() {
        // Posts STICKER_ADDED with zero arguments and marks tip 21 as seen, so the tip shown by
        // showStickerTip is recorded as seen after any add.
        EventCenter.getInstance()
            .postEvent(
                EventIds.STICKER_ADDED, 0, 0
            )

        TipManager
            .getInstance()
            .markTipSeen(
                21,
                true
            )
    }

    private fun detachPollView() {
        // When the fragment closes, the poll view leaves its parent and the poll is written to the
        // timeline for 0 up to the effective duration.
        pollView?.let {
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(pollView)
            }

            timeline.setPollWithCleanup(Poll(it.config, TimeRange(0L, timeline.getEffectiveDuration())))
        }
    }

    private fun attachStickerModel(stickerModelToAttach: StickerModel) {
        sendStickerEvent()

        // Set only while this method runs, so onStickerClick sees it only for events sent
        // synchronously during these calls.
        isAttaching = true

        stickerHolderView.addConfig(stickerModelToAttach.stickerPositionConfig)
        val entry = StickerEntry(
            stickerModelToAttach,
            TimeRange.fullRange()
        )

        trackStickerApplied(stickerModelToAttach, false)

        timeline.addSticker(entry)

        // The colour bar gets concrete milliseconds, from 0 to the effective duration, rather than
        // the fullRange marker used in the entry.
        colorBar.addMultiColorRange(entry.stickerModel.representativeColor, TimeRange(0L, timeline.getEffectiveDuration()))

        isAttaching = false

        setControlsVisible()
    }

    private fun removeStickerEntry(sticker: StickerModel) {
        // Builds a full-range entry for the model and asks the timeline to remove it, so a timed
        // entry of the same model is kept if the timeline matches by equality.
        timeline.removeSticker(
            StickerEntry(
                sticker,
                TimeRange.fullRange()
            )
        )
    }

    private fun showDeleteBin() {
        stickerDeleteBin.visibility = View.VISIBLE
        // Starts faint; updateDeleteBinState then sets the alpha from the touch distance.
        stickerDeleteBin.alpha = 0.3f
    }

    private fun trackStickerApplied(stickerModel: StickerModel, longPressAdd: Boolean) {
        val params = HashMap<String, String>()
        params["longPressAddition"] = if (longPressAdd) "true" else "false"
        params["stickerName"] = stickerModel.name
        // Text configs are checked before the poll type, so text always logs as add_text.
        if (stickerModel.stickerPositionConfig is TextOverlayItem) {
            Analytics.logEvent("add_text", "applied", fragmentNameSafe, params, -1)
        } else if (stickerModel.type == StickerModel.Type.POLL) {
            Analytics.logEvent("add_poll", "applied", fragmentNameSafe, params, -1)
        } else {
            Analytics.logEvent("add_sticker", "applied", fragmentNameSafe, params, -1)
        }
    }

    private fun showStickerInDisplay(config: StickerPositionConfig) {
        displayHolderView.visibility = View.VISIBLE
        displayHolderView.addConfig(config)

        // Posted so the animation runs after layout, when the new sticker's width is known.
        displayHolderView.post { positionDisplayStickerAnimated() }
    }

    private fun positionDisplayStickerAnimated() {
        // Flies the newest display sticker to the last palette cell. scaleX is 72dp in pixels over
        // the image's own width; for example, 216 px over 360 px gives 0.6. The offsets are
        // fractions of the holder size, and deltaY is the distance from the holder's centre to the
        // centre of the cell.
        if (!isActiveAndResumed) return

        // move the sticker shown in displayHolderView onto the last item of the recycler view,
        // scaled down to the size of that item
        val stickerSize = IntArray(2)
        val displayHolderViewLastStickerConfig =
            displayHolderView.getLastSticker().config as StickerPositionConfig
        MediaUtils.getImageSize(getStickerUrl(displayHolderViewLastStickerConfig), stickerSize)

        // transformation scale for image shown in the display holder view
        val w = stickerSize[0].toFloat()
        val scaleX = DimensionUtils.dpToPx(72f) / w
        val imageWidth = displayHolderView.getLastSticker().width.toFloat()
        val location = IntArray(2)
        // With no palette child nothing animates, and pendingStickerAdd stays as it was.
        recyclerView.getChildAt(recyclerView.getChildCount() - 1)?.let { v ->
            v.getLocationInWindow(location)
            var deltaX = location[0] - (imageWidth - w) / 2.0f * scaleX
            deltaX /= stickerHolderView.getWidth()
            var deltaY = stickerHolderView.getHeight() / 2.0f
            // For example, a holder 1000 px high and a cell at top 900 px with height 80 px give
            // (500 - 100 + 40) / 1000 = 0.44.
            deltaY =
                deltaY - (stickerHolderView.getHeight()
                    .toFloat() - location[1]) + v.height / 2.0f
            deltaY /= stickerHolderView.getHeight()
            displayHolderView.animateRemoveAll(deltaX, deltaY, scaleX, object : EventListenerBase() {
                override fun notifyFirst(vararg data: Any) {
                    pendingStickerAdd = false
                }
            })
        }
    }

    private fun updateTimelineStickers() {
        // Only this mode's models are shown, each wrapped with the constant 133 and its model ID.
        val stickerModels = filterStickersForMode(this.stickerModels).map {
            CategoryItem(133, it, it.id)
        }

        // Add items to the adapter
        stickerAdapter.updateResult(NetworkResult.Success(stickerModels))
        // The last palette item is the one the display animations target.
        recyclerView.scrollToPosition(
            stickerAdapter.getItemCount() - 1
        )
    }

    private fun showPollInHolder() {
        pollDisplayHolderView.visibility = View.VISIBLE
        pollDisplayHolderView.showPoll()
        // The non-null assertion throws if no poll view exists; both callers have one.
        pollDisplayHolderView.addPoll(pollView!!)
    }

    private fun restorePollInHolder() {
         pollView?.let { poll ->
            showPollInHolder()

            // Posted so that the poll's size is known before the exit animation is worked out.
            pollDisplayHolderView.post {
                restorePollInHolderFor(poll)
            }
        }
    }

    private fun restorePollInHolderFor(poll: PollView) {
        if (!isActiveAndResumed) return

        val width = poll.width.toFloat()
        // Same approach as the sticker animation, using the poll view's width; for example, 216 px
        // over a 720 px poll gives a scale of 0.3.
        val scale = DimensionUtils.dpToPx(72f) / width
        val location = IntArray(2)

        recyclerView.getChildAt(recyclerView.getChildCount() - 1)?.let { v ->
            v.getLocationInWindow(location)
            var deltaX = location[0] - width / 2.0f * scale
            deltaX /= pollDisplayHolderView.width
            var deltaY = pollDisplayHolderView.height / 2.0f
            deltaY =
                deltaY - (pollDisplayHolderView.height
                    .toFloat() - location[1]) + v.height / 2.0f
            deltaY /= pollDisplayHolderView.height

            pollDisplayHolderView.animateOut(deltaX, deltaY, scale, EmptyDataCallback())
        }
    }

    private fun updateStickerPosition(stickerView: StickerView) {
        updateDeleteBinState(stickerView.config as StickerPositionConfig, stickerView, stickerView.lastX, stickerView.lastY)
    }

    // Shrinks the sticker while it is over the delete bin and fades the bin by the touch distance
    private fun updateDeleteBinState(config: StickerPositionConfig, view: View, X: Float, Y: Float) {
        if (ViewUtils.isPointInsideView(X, Y, stickerDeleteBin)) {
            // Entering the bin shrinks the sticker to 0.4 about the bin's centre, and leaving it
            // scales by 2.5, which undoes that; the inDeleteZone flag keeps each change from
            // repeating.
            if (!config.inDeleteZone) {
                val matrix = Matrix(config.matrix)
                config.inDeleteZone = true
                matrix.postScale(
                    0.4f,
                    0.4f,
                    stickerDeleteBin.x + stickerDeleteBin.width / 2,
                    stickerDeleteBin.y + stickerDeleteBin.height / 2
                )
                MatrixAnimator.animate(config.matrix, matrix, true, view)
            }
        } else {
            if (config.inDeleteZone) {
                val matrix = Matrix(config.matrix)
                config.inDeleteZone = false
                matrix.postScale(
                    2.5f,
                    2.5f,
                    stickerDeleteBin.x + stickerDeleteBin.width / 2,
                    stickerDeleteBin.y + stickerDeleteBin.height / 2
                )
                MatrixAnimator.animate(config.matrix, matrix, false, view)
            }
        }

        val binVerticalCenter =
            stickerDeleteBin.y + stickerDeleteBin.height / 2
        // The distance is measured from the point (0, bin centre Y). Within one bin width the
        // alpha is 1, and beyond it the alpha is 1 − d / centreY, clamped to [0.3, 1]. For
        // example, with a centre at 1700, a width of 200 and a touch at (300, 1300), d is 500 and
        // the alpha is about 0.71.
        val d = Math.hypot(X.toDouble(), (Y - binVerticalCenter).toDouble())
        var alpha = 1.0
        if (d > stickerDeleteBin.width) {
            alpha = 1 - d / binVerticalCenter
        }
        if (alpha < 0.3) {
            alpha = 0.3
        }
        alpha = maxOf(0.3, minOf(1.0, alpha))
        stickerDeleteBin.alpha = alpha.toFloat()

    }

    private fun addPollToTimeline(stickerModel: StickerModel) {
        // Seeks to 0 even when a poll is already active; without a poll view, created through
        // showPollCreation, nothing else happens.
        editorController.seekTo(0L)

        if (pollActive) {
            return
        }

        pollView?.let {
            if (it.parent == null) {
                pollDisplayHolderView.addPoll(pollView!!)
            }

            pollActive = true

            pollDisplayHolderView.showPoll()

            trackStickerApplied(stickerModel, false)

            // The poll's colour range always covers the whole effective duration.
            colorBar.addMultiColorRange(stickerModel.representativeColor, TimeRange(0L, timeline.getEffectiveDuration()))

            resumeTimeline()
        }


    }

    private fun showPollTemplates() {
        Analytics.logEvent("add_poll", "open", fragmentNameSafe, null, -1)

        // An existing poll skips the template picker and opens the editor with its own template.
        pollView?.let {
            // poll already present, edit it with its own template
            showPollCreation(it.config.template)
            return
        }
        if (pollTemplatesView == null) {
            pollTemplatesView = PollTemplatesView(
                requireContext(),
                object : PollTemplatesView.Listener {
                    override fun onTemplateSelected(template: KoralTemplate) {
                        removePollTemplatesView()
                        showPollCreation(template)
                    }

                    override fun onDismiss() {
                        removePollTemplatesView()
                    }
                })
        }

        if (pollTemplatesView?.parent == null) {
            addViewWithConstraints(mView, pollTemplatesView!!)
        }

        // The sheet starts one screen height down and slides up to 0; the end callback does
        // nothing once the fragment is not active and resumed.
        pollTemplatesView?.translationY = DimensionUtils.displayMetrics.heightPixels.toFloat()
        pollTemplatesView?.visibility = View.VISIBLE

        pollTemplatesView?.animate()?.translationY(0f)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!isActiveAndResumed) return

                if (null != pollTemplatesView && pollTemplatesView?.visibility == View.VISIBLE ) {
                    pollTemplatesView?.requestLayout()
                }
            }
        })
    }

    private fun showPollCreation(template: KoralTemplate) {
        // Built once; a later call with another template reuses the existing view and the template
        // it was first given.
        if (pollCreationView == null) {
            pollCreationView = PollCreationView(
                pollView,
                requireContext(),
                template,
                object : PollCreationView.PollCreationDelegate {
                    override fun onPollSubmitted(pollWidget: PollView?) {
                        // A null widget is ignored. Otherwise the editor closes, the poll model is
                        // created or renamed from the question, the widget becomes pollView, and
                        // it animates into the palette.
                        pollWidget?.let {
                            removePollCreationView()

                            // The submitted config must have a question, or the assertion throws.
                            val question: PollQuestion = pollWidget.config.question!!

                            getOrCreatePollModel(
                                question.text,
                                template.imageUrl,
                                pollWidget.config
                            )

                            pollView = pollWidget
                            restorePollInHolder()

                            stickerModels.firstOrNull { model -> model.type == StickerModel.Type.POLL }
                        }
                    }

                    override fun onDeleteRequested() {
                        // The poll is removed from the model list, the colour bar, the timeline
                        // and the holder before the editor closes.
                        removePollFromTimeline()
                        removePollCreationView()
                    }
                })
        }

        if (pollCreationView?.parent == null) {
            addViewWithConstraints(mView, pollCreationView!!)
        }

        pollCreationView?.translationY = DimensionUtils.displayMetrics.heightPixels.toFloat()
        pollCreationView?.visibility = View.VISIBLE

        pollCreationView?.animate()?.translationY(0F)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!isActiveAndResumed) return

                if (null != pollCreationView && pollCreationView?.visibility == View.VISIBLE ) {
                    pollCreationView?.requestQuestionFocus()
                    pollCreationView?.requestLayout()
                }
            }
        })
    }

    private fun showStickerAddView() {
        Analytics.logEvent("add_sticker", "open", fragmentNameSafe, null, -1)

        // Created once and kept afterwards; it is only hidden, not removed, when closed.
        if (stickerAddView == null) {
            stickerAddView = StickerAddView(context, object : StickerAddView.Listener {
                override fun onStickerSelected(sticker: StickerMedia) {
                    // A selected sticker becomes a palette model, is saved as recent, and animates
                    // from the display holder into the palette.
                    addStickerMedia(sticker)

                    StickerMedia.saveRecent(sticker)

                    updateTimelineStickers()
                    showStickerInDisplay(createStickerConfig(sticker))
                    hideStickerAddView()
                }

                override fun onDismiss() {
                    hideStickerAddView()
                }
            }, null)
        }

        // Same full-parent constraints as addViewWithConstraints, written inline.
        if (stickerAddView?.parent == null) {
            mView.addView(
                stickerAddView,
                ConstraintLayout.LayoutParams(0, 0)
            )
            val stickerViewId: Int = ensureViewId(stickerAddView)

            val constraintSet = ConstraintSet()
            constraintSet.clone(mView)
            constraintSet.connect(
                stickerViewId,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT
            )
            constraintSet.connect(
                stickerViewId,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT
            )
            constraintSet.connect(
                stickerViewId,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                stickerViewId,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            constraintSet.applyTo(mView) // apply constraints
        }

        stickerAddView?.translationY = DimensionUtils.displayMetrics.heightPixels.toFloat()
        stickerAddView?.visibility = View.VISIBLE

        stickerAddView?.animate()?.translationY(0f)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!isActiveAndResumed) return

                if (null != stickerAddView && stickerAddView?.visibility == View.VISIBLE) {
                    stickerAddView?.requestLayout()
                }
            }
        })
    }

    private fun initPollFromTimeline() {
        // The snapshot is taken only when the timeline holds a poll.
        if (timeline.poll != null) {
            savedRavSnapshot = timeline.poll!!
        }

        savedRavSnapshot?.let {
            // A poll without a question is left out: no view, model or colour range is made for
            // it.
            if (it.pollConfig.question == null) {
                return
            }

            pollView = PollView.createView(requireContext(), it.pollConfig)

            showPollInHolder()

            pollActive = true

            // The view is initialised only after the holder has been laid out.
            pollDisplayHolderView.postSafely {
                pollView!!.initialize()
            }

            val question = it.pollConfig.question!!

            val imageUrl = it.pollConfig.template.imageUrl

            val model = getOrCreatePollModel(
                question.text,
                imageUrl,
                it.pollConfig
            )

            // Unlike a new poll, a restored one keeps its saved time range on the colour bar.
            colorBar.addMultiColorRange(model.representativeColor, it.timeRange)

            pollDisplayHolderView.showPoll()
        }
    }

    private fun updateStickerOverlays() {
        // Rebuilds the colour bar from scratch. For example, with a duration of 10000, a
        // full-range entry and a [2000, 5000] entry give ranges 0–10000 and 2000–5000.
        val ranges = mutableListOf<Pair<Int, TimeRange>>()
        colorBar.clearMultiColorRanges()
        val stickers = timeline.stickers.filter { isStickerVisibleForMode(it.stickerModel) }
        if (stickers.isNotEmpty()) {
            ranges.addAll(stickers.map { entry ->
                val range = entry.timeRange
                Pair(
                    entry.stickerModel.representativeColor,
                    if (range == TimeRange.fullRange()) TimeRange(0L, timeline.getEffectiveDuration()) else range
                )
            })
        }
        // The poll range is added only in poll mode and only while a poll is active.
        if (pollActive && mode == "poll") {
            val pollModel = stickerModels.firstOrNull { it.type == StickerModel.Type.POLL }
            if (pollModel != null) {
                ranges.add(Pair(pollModel.representativeColor, TimeRange(0L, timeline.getEffectiveDuration())))
            }
        }
        colorBar.setMultiColorDrawableData(ranges)
    }

    private fun renderTextSticker(
        textStickerConfig: TextOverlayItem,
        callback: AVUtils.TextOverlayTask.OverlayListener
    ) {
        val size = IntArray(2)
        // Text is rendered at the width of the first item on the first track, which must be a
        // MediaTrack.
        MediaUtils.getImageSize(
            (timeline.composition.tracks[0] as MediaTrack).getItem(0).path,
            size
        )
        AVUtils.buildTextOverlaysAsync(null, listOf(textStickerConfig), callback, size[0])
    }

    private fun toggleToolsPanel() {
        if (isToolsPanelVisible) hideEditToolsPanel()
        else showToolsPanel()
    }

    private fun showToolsPanel() {
        // Showing the panel always hides the delete bin again.
        if (isToolsPanelVisible) return

        isToolsPanelVisible = true
        stickerEditToolsPanel.visibility = View.VISIBLE
        setControlsVisible()
        stickerDeleteBin.visibility = View.GONE
    }

    private fun removePollFromTimeline() {
        if (pollView == null) return

        // The first poll model's palette index is also used as its colour-bar index.
        val poll = stickerModels.filter {
            it.type == StickerModel.Type.POLL
        }[0]

        val pollIndex = stickerModels.indexOf(poll)

        colorBar.removeMultiColorRangeAt(pollIndex)
        stickerModels.remove(poll)

        pollView = null

        timeline.clearPoll()
        pollDisplayHolderView.removePoll()
        updateTimelineStickers()

        pollActive = false
    }

    private fun setupDeleteCircle() {
        stickerDeleteCircle.setTextSize(150f)
        stickerDeleteCircle.setText(AppContextHolder.context.getText(com.dorririx.common.R.string.icon_circle_filled))
        stickerDeleteCircle.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.bright_pink))
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the glyph's natural size. The
        // negative half-size margins then centre the circle on the bottom-start corner.
        stickerDeleteCircle.measure(0, 0)

        val layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.START or Gravity.BOTTOM
        layoutParams.setMargins(
            -stickerDeleteCircle.measuredWidth / 2, 0, 0, -stickerDeleteCircle.measuredHeight / 2
        )
        stickerDeleteCircle.layoutParams = layoutParams

        stickerDeleteCircle.alpha = 0.1f
    }

    override fun resetAndApplyChanges() {
        // Puts back the stickers from onCreate and the poll snapshot from initPollFromTimeline.
        timeline.stickers = initialStickers.toMutableList()
        timeline.poll = savedRavSnapshot
    }

    // ============================= eventcenter listener interface =============================

    override fun didReceivedEvent(id: Int, vararg args: Any): Boolean {
        when (id) {
            EventIds.STICKER_LONG_PRESS_START -> {
                // A start event without arguments is ignored. Otherwise the model is kept so that
                // onPause can commit it if the press never ends.
                if (args.isNotEmpty()) {
                    val model = args[0] as StickerModel
                    pendingModel = model
                    startStickerEdit(model)
                }
            }
            EventIds.STICKER_LONG_PRESS_END -> {
                // An end event without an earlier start is ignored; the model committed is the one
                // in the end event's arguments.
                if (args.isNotEmpty() && pendingModel != null) {
                    val model = args[0] as StickerModel
                    pendingModel = null
                    commitStickerEdit(model)
                }
            }
        }

        // Returns false for every event.
        return false
    }

    override fun onBackPressed(): Boolean {
        // An open sticker picker is closed first, and super is not called then.
        if (stickerAddView?.visibility == View.VISIBLE) {
            hideStickerAddView()
            return false
        }
        // Turns back on the timeline overlays that onResume turned off.
        timeline.setOverlaysEnabled(requireContext(), true)

        return super.onBackPressed()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.add_sticker -> {
                onAddClicked()
            }
        }
    }

    private fun onAddClicked() {
        selectNothing()

        when (mode) {
            "poll" -> {
                showPollTemplates()
            }

            "text" -> {
                showTextEditor()
            }

            "img_gif" -> {
                showStickerAddView()
            }
        }
    }

    override fun closeFragment() {
        // The poll must be written back to the timeline before the base class closes the fragment.
        detachPollView()
        super.closeFragment()
    }

    override fun onPanelOpened() {
        super.onPanelOpened()
        // Opening the panel goes straight to this mode's add UI and redraws the colour bar.
        onAddClicked()
        updateStickerOverlays()
    }

    override fun onPause() {
        super.onPause()
        // Observers are removed before the pending long press is committed, so no end event can
        // arrive for it afterwards.
        EventCenter.getInstance().removeObserver(this, EventIds.STICKER_LONG_PRESS_END)
        EventCenter.getInstance().removeObserver(this, EventIds.STICKER_LONG_PRESS_START)

        // commit the pending long press sticker
        val model = pendingModel
        pendingModel = null
        model?.let {
            commitStickerEdit(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // Timeline overlays stay off while this fragment is resumed; onBackPressed turns them back
        // on.
        timeline.setOverlaysEnabled(requireContext(), false)

        setControlsHidden()

        EventCenter.getInstance().addObserver(this, EventIds.STICKER_LONG_PRESS_END)
        EventCenter.getInstance().addObserver(this, EventIds.STICKER_LONG_PRESS_START)
    }

    override fun onProgressChanged(progressInMillis: Long) {
        super.onProgressChanged(progressInMillis)
        // Each progress tick brings the visible overlays into line with the new position.
        syncStickersWithTimeline(progressInMillis)
    }

    companion object {
        fun newInstance(mode: String): StickerCompositionFragment {
            val fragment = StickerCompositionFragment()
            val bundle = Bundle()
            // onCreate reads this "mode" argument; without it the fragment uses "img_gif".
            bundle.putString("mode", mode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
