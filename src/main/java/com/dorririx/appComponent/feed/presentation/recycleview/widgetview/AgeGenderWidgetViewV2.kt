/*
 * A feed card asks for an age slab and/or a gender and restores any earlier choice from the
 * config's previousSelection. Once every field the card carries is filled, it waits 1000 ms,
 * switches from the question views to the post-selection message, and 4000 ms later records itself
 * as shown. bind() resets the card and fills it; choices made in the adapter or the gender views
 * flow into startExpandTimer. The lifecycle object arms a report on each visible pass and submits
 * it once on hide or removal. Timer tasks run on a daemon thread and post all view work back to
 * the main thread.
 */
package com.dorririx.appComponent.feed.presentation.recycleview.widgetview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.flexbox.FlexboxLayoutManager
import com.dorririx.appComponent.feed.data.models.detmodels.AgeGenderServerData
import com.dorririx.appComponent.feed.presentation.callback.AgeGenderCallback
import com.dorririx.appComponent.feed.presentation.views.GenderItemView
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.indexOfFirstOrNull
import com.dorririx.common.extentions.safeGet
import com.dorririx.common.extentions.visible
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.core.util.DeviceUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.extentions.showIf
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule
import feedconfig.AgeGenderWidgetConfig
import viewbinding.AgeGenderWidgetBinding
import adapters.AgeSlabAdapter
import widgets.LiveWidget
import widgets.WidgetLifecycle

/**
 * Age Gender Widget
 *
 *
 */
class AgeGenderWidgetViewV2(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), LiveWidget<AgeGenderWidgetConfig, AgeGenderCallback> {

    val resourceProvider by lazy {
        ResourceProviderComponentHolder.component().resourceProvider()
    }

    /**
     * Attaches to this layout on inflation; it must be declared before genderViews, because
     * property initializers run in declaration order and genderViews reads binding.
     */
    private val binding: AgeGenderWidgetBinding = AgeGenderWidgetBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set by bind(); the selection getters and the has*Meta checks read through it, so before the
     * first bind they yield null or false.
     */
    private var config: AgeGenderWidgetConfig? = null

    /**
     * Created empty. setupAgeViews later gives it its slabs, and its pick lambda routes to
     * onAgeSlabPicked.
     */
    private val ageAdapter: AgeSlabAdapter by lazy {
        AgeSlabAdapter(emptyList()) { onAgeSlabPicked(it) }
    }

    private var callback: AgeGenderCallback? = null

    /**
     * delayTimerTask is the 1000 ms wait before expanding; autoCloseTask is the 4000 ms follow-up
     * scheduled after expanding. Both run on the one daemon expandTimer thread.
     */
    private var delayTimerTask: TimerTask? = null
    private var autoCloseTask: TimerTask? = null
    private val expandTimer: Timer by lazy { Timer(true) }

    /**
     * Index in this list matches the index into genderMeta.genders, so a card shows at most three
     * genders.
     */
    private val genderViews = listOf(binding.genderOption1, binding.genderOption2, binding.genderOption3)
    private val collapsedViews: List<View>
    private val expandedViews: List<View>

    /**
     * pendingReport is armed on each visible pass while collapsed and cleared after one report.
     * isShown becomes true only when the 4000 ms task runs.
     */
    private var pendingReport: Boolean = false
    private var isShown: Boolean = false

    /**
     * Index of the chosen gender view, or null. The age choice is held by the adapter's
     * selectedAgeSlabPos instead.
     */
    private var selectedGenderPos: Int? = null

    private var isExpanded: Boolean = false

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        collapsedViews = listOf(binding.ageHeader, binding.ageSlabRcv, binding.genderOption1, binding.genderOption2, binding.genderOption3, binding.genderHeader, binding.title, binding.subTitle)
        expandedViews = listOf(binding.postTitle, binding.postSubTitle)
        setupRecyclerView()
    }

    /**
     * setExpanded(false) runs before the setup methods, which hide the age or gender parts when
     * their meta is missing; in the other order those parts would be shown again. resetShownFlag
     * keeps an exit from an earlier binding from being reported.
     */
    override fun bind(streamConfig: AgeGenderWidgetConfig) {
        config = streamConfig
        setExpanded(false)
        resetShownFlag()

        val cfg = streamConfig.feedData

        // Set up title
        binding.title.setText(cfg?.initialMeta?.title)
        binding.subTitle.setText(cfg?.initialMeta?.subTitle)
        binding.postTitle.setText(cfg?.postMeta?.title)
        binding.postSubTitle.setText(cfg?.postMeta?.subTitle)

        // Set up the background image
        val bgUrl = cfg?.backgroundImgUrl
        // TextUtils.isEmpty treats both null and "" as empty, so the background view is hidden in
        // either case.
        if (!TextUtils.isEmpty(bgUrl)) {
            binding.background.loadImage(bgUrl)
            binding.background.visible()
        } else {
            binding.background.gone()
        }

        // A restored selection only redraws its view. It never calls the pick handlers, so binding
        // never starts the expand timer.
        setupAgeViews(streamConfig)
        setupGenderViews(streamConfig)
    }

    /**
     * Builds a new listener object on each call.
     */
    override fun getWidgetLifecycle(): WidgetLifecycle {
        return object : WidgetLifecycle {
            override fun onHidden(viewLifecycle: WidgetViewLifecycle?) {
                // The lifecycle source is passed on as the last argument of logSelection.
                // reportSelection also cancels the timers, so an expand still pending at hide time
                // never happens.
                reportSelection(viewLifecycle?.source)
                super.onHidden(viewLifecycle)
            }

            override fun onRemoved(viewLifecycle: WidgetViewLifecycle?) {
                reportSelection(null)
                super.onRemoved(viewLifecycle)
                // Exit is reported only if the 4000 ms task completed since the last bind.
                if (isShown) {
                    callback?.onAgeGenderWidgetExit()
                }
            }

            override fun onVisible(viewLifecycle: WidgetViewLifecycle?) {
                super.onVisible(viewLifecycle)
                // Ensure that the selection is being reported each time the view is shown
                markPendingReport()
            }
        }
    }

    override fun setWidgetListener(layoutListener: AgeGenderCallback) {
        callback = layoutListener
    }

    // -------------------------------------------------------------------------------
    // Private methods
    // -------------------------------------------------------------------------------
    private fun onAgeSlabPicked(pos: Int?) {
        // Notifies even when pos is null, passing whatever id the adapter's current position
        // resolves to.
        callback?.onAgeSlabSelected(getSelectedAgeSlabId())
        if (pos != null) {
            // Only start the timer if both fields are filled (or if they do not have that field set)
            if (selectedGenderPos != null || !hasGenderMeta()) {
                startExpandTimer()
            }
        }
    }

    private fun onGenderPicked(pos: Int?) {
        // Reached only from onGenderItemClick on a new choice, so deselecting a gender sends no
        // callback.
        callback?.onGenderSelected(getSelectedGenderId())
        if (pos != null) {
            // Only start the timer if both fields are filled (or if they do not have that field set)
            if (ageAdapter.selectedAgeSlabPos != null || !hasAgeMeta()) {
                startExpandTimer()
            }
        }
    }

    /**
     * Submits and logs at most once per armed report. The card type goes through toString(), so a
     * card with neither meta is logged as "null".
     */
    private fun reportSelection(pos: String?) {
        if (pendingReport) {
            callback?.onSelectionSubmitted(AgeGenderServerData(getSelectedAgeSlabId(), getSelectedGenderId()))
            callback?.logSelection(getCardType().toString(), getSelectedAgeSlabId(), getSelectedGenderId(), pos)
            pendingReport = false
        }
        cancelTimers()
    }

    private fun onWidgetShown() {
        callback?.onAgeGenderWidgetShown(config?.widgetId)
        isShown = true
    }

    private fun resetShownFlag() {
        isShown = false
    }

    /**
     * Once expanded, the card does not re-arm, so later visible passes send no further report.
     */
    private fun markPendingReport() {
        if (!isExpanded) {
            pendingReport = true
        }
    }

    /**
     * Swaps the two view groups together and records the state that markPendingReport checks.
     */
    private fun setExpanded(expanded: Boolean) {
        collapsedViews.forEach {
            it.showIf(!expanded)
        }
        expandedViews.forEach {
            it.showIf(expanded)
        }
        isExpanded = expanded
    }

    /**
     * Resolves the adapter's selected position against the current config's slabs and returns that
     * slab's id.
     */
    private fun getSelectedAgeSlabId(): String? {
        val ageSlabs = config?.feedData?.ageMeta?.slabs
        return ageSlabs.safeGet(ageAdapter.selectedAgeSlabPos)?.id
    }

    private fun getSelectedAgeSlabText(): String? {
        val ageSlabs = config?.feedData?.ageMeta?.slabs
        return ageSlabs.safeGet(ageAdapter.selectedAgeSlabPos)?.text
    }

    private fun getSelectedGenderId(): String? {
        val genders = config?.feedData?.genderMeta?.genders
        return genders.safeGet(selectedGenderPos)?.id
    }

    /**
     * Example: both metas give "age_and_gender", gender only gives "gender", age only gives "age",
     * neither gives null.
     */
    private fun getCardType(): String? {
        val hasGenderData = hasGenderMeta()
        val hasAgeData = hasAgeMeta()
        return if (hasGenderData && hasAgeData) "age_and_gender" else if (hasGenderData) "gender" else if (hasAgeData) "age" else null
    }

    private fun setupRecyclerView() {
        binding.ageSlabRcv.layoutManager = FlexboxLayoutManager(binding.ageSlabRcv.context).apply {
            f0(0)
            h0(0)
            e0(2)
        }

        // The spacing decoration uses the transparent color and 12 dp converted to pixels.
        binding.ageSlabRcv.h(
            DeviceUtils.createSpacingDecoration(
                binding.ageSlabRcv.getContext(),
                resourceProvider.getColor(com.dorririx.common.R.color.transparent),
                0,
                DimensionUtils.dpToPx(12),
                0
            )
        )
        // Because ageAdapter is lazy, it is first created here, during init.
        binding.ageSlabRcv.adapter = ageAdapter
    }

    private fun setupGenderViews(streamConfig: AgeGenderWidgetConfig) {
        val genderMeta = streamConfig.feedData?.genderMeta
        if (genderMeta != null) {
            // If there is a gender meta associated with the card
            selectedGenderPos = getPrevSelectedGenderPos(streamConfig)
            binding.genderHeader.text = genderMeta.heading
            genderViews.forEachIndexed { pos, view ->
                view.bindItem(genderMeta.genders.safeGet(pos))
                if (selectedGenderPos != null && pos == selectedGenderPos) {
                    view.updateChosenState(true)
                }
                // Each listener captures its own index, which becomes selectedGenderPos on
                // selection.
                view.setOnClickListener {
                    onGenderItemClick(view, pos)
                }
            }
        } else {
            genderViews.forEach {
                it.gone()
            }
            binding.genderHeader.gone()
        }
    }

    private fun setupAgeViews(streamConfig: AgeGenderWidgetConfig) {
        val ageMeta = streamConfig.feedData?.ageMeta
        if (ageMeta != null) {
            val prevSelectedAgeSlabPos = getPrevSelectedAgeSlabPos(streamConfig)

            // If there is an age meta associated with the card
            binding.ageHeader.text = ageMeta.heading
            // Only a non-null list replaces the adapter's data and restored position; when it is
            // null, the adapter keeps what it had.
            val genders = ageMeta.slabs
            if (genders != null) {
                ageAdapter.apply {
                    selectedAgeSlabPos = prevSelectedAgeSlabPos
                    ageSlabs = genders
                    // notifyDataSetChanged redraws every slab row so the restored highlight
                    // appears.
                    notifyDataSetChanged()
                }
            }
        } else {
            binding.ageHeader.gone()
            binding.ageSlabRcv.gone()
        }
    }

    /**
     * Acts as a toggle. Example: with 0 chosen, a tap on view 2 unchecks view 0, sets the position
     * to 2, checks view 2, then calls onGenderPicked(2). A tap on a chosen view clears it.
     */
    private fun onGenderItemClick(genderOption: GenderItemView, pos: Int) {
        if (genderOption.isChosen()) {
            genderOption.updateChosenState(false)
            selectedGenderPos = null
        } else {
            if (selectedGenderPos != null) {
                // selectedGenderPos is non-null here because of the check above.
                genderViews[selectedGenderPos!!].updateChosenState(false)
            }
            selectedGenderPos = pos
            genderOption.updateChosenState(true)
            onGenderPicked(pos)
        }
    }

    private fun startExpandTimer() {
        // Cancelling first makes each new pick restart the countdown. Example: a pick at 0 s and a
        // change at 0.6 s expand at 1.6 s and mark the card shown at 5.6 s.
        cancelTimers()
        delayTimerTask = expandTimer.schedule(1000) {
            // Timer tasks run on the timer's own thread, so view changes are posted to the main
            // thread.
            MainThreadRunner.runOnMainThread(Runnable {
                setExpanded(true)
                // Drops any earlier follow-up so only one 4000 ms task is pending.
                autoCloseTask?.cancel()
                autoCloseTask = expandTimer.schedule(4000) {
                    MainThreadRunner.runOnMainThread(Runnable {
                        onWidgetShown()
                    })
                }
            })
        }
    }

    /**
     * Also called from reportSelection when nothing is scheduled; cancelling an absent or finished
     * task does nothing here.
     */
    private fun cancelTimers() {
        delayTimerTask?.cancel()
        autoCloseTask?.cancel()
    }

    private fun getPrevSelectedAgeSlabPos(streamConfig: AgeGenderWidgetConfig): Int? {
        // With no stored id there is nothing to restore; otherwise it returns the index of the
        // first slab whose id matches, via indexOfFirstOrNull.
        val prevSelectedAgeSlabId = streamConfig.previousSelection.ageSlabId ?: return null
        val ageSlabs = streamConfig.feedData?.ageMeta?.slabs
        return ageSlabs.indexOfFirstOrNull { it.id == prevSelectedAgeSlabId }
    }

    private fun getPrevSelectedGenderPos(streamConfig: AgeGenderWidgetConfig): Int? {
        val prevSelectedGenderId = streamConfig.previousSelection.genderId ?: return null
        val genders = streamConfig.feedData?.genderMeta?.genders
        return genders?.indexOfFirstOrNull { it.id == prevSelectedGenderId }
    }

    /**
     * These two checks decide whether one filled field is enough to start the timer, and they also
     * set the card type.
     */
    private fun hasAgeMeta(): Boolean {
        return config?.feedData?.ageMeta != null
    }

    private fun hasGenderMeta(): Boolean {
        return config?.feedData?.genderMeta != null
    }
}
