/*
 * Shows a bottom sheet where a live-stream host reviews Ask-Me-Anything questions in Pending,
 * Answered and Declined tabs and can switch the feature on or off. The companion create sets the
 * listener and the switch-visibility flag as fields, and puts the stream model, switch state and
 * starting tab into arguments. onCreate then reads the stream model, and onViewCreated sizes the
 * container, starts observing and builds the views. The activity-scoped view model supplies the
 * coin balance, and the fragment's own view model supplies pending and answered counts; both feed
 * a summary shown while the switch is off. Tab clicks and pager swipes keep each other in step,
 * and picking an answered question hands it to the listener and closes the sheet.
 */
package com.dorririx.creation.features.liveStream.ama

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.text.bold
import androidx.core.text.color
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.dorririx.common.extentions.bindView
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.common.R as CommonR
import com.dorririx.creation.features.liveStream.CoinBalanceModel
import com.dorririx.creation.features.liveStream.CoinCountView
import com.dorririx.creation.features.liveStream.InteractiveQnaViewModel
import com.dorririx.creation.features.liveStream.LiveUserInteractionViewModel
import com.dorririx.creation.features.liveStream.StreamIdModel
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import kotlinx.coroutines.Job

class AskMeAnythingBottomFragment : BottomSheetDialogFragment() {
    private val amaSwitch by bindView<SwitchCompat>(R.id.amaSwitch)
    private val coinCountView by bindView<CoinCountView>(R.id.coin_count_view)
    private val tabLayout by bindView<TabLayout>(R.id.tab_ask_me_anything)
    private val viewPager by bindView<ViewPager2>(R.id.pager_ask_me_anything)
    private val amaEnabledGroup by bindView<Group>(R.id.ama_enabled_group)
    /**
     * Shown while AMA is off and at least one pending or answered question exists; otherwise the
     * plain disable title takes its place.
     */
    private val amaDisabledGroup by bindView<Group>(R.id.ama_disabled_with_pending)
    private val questionsAnsweredView by bindView<AppCompatTextView>(R.id.tv_ama_questions_answered)
    private val coinsEarnedView by bindView<AppCompatTextView>(R.id.tv_ama_coins_earned)
    private val pendingSuggestionView by bindView<AppCompatTextView>(R.id.tv_ama_pending_question_suggestion)
    private val containerLayout by bindView<ConstraintLayout>(R.id.ama_container)
    private val dividerView by bindView<View>(R.id.view_divider)
    private val disableTitleView by bindView<AppCompatTextView>(R.id.tv_ama_disable_title)
    private val questionAnsweredCardView by bindView<View>(R.id.view_question_answered)
    private val coinsEarnedCardView by bindView<View>(R.id.view_coins_earned)

    /**
     * Scoped to the host activity, so the coin balance is shared with other fragments of that
     * activity.
     */
    private val liveUserViewModel: LiveUserInteractionViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so the pending and answered lists live only as long as the sheet.
     */
    private val qnaViewModel: InteractiveQnaViewModel by viewModels()
    private lateinit var askMeAnythingPagerAdapter: AskMeAnythingPagerAdapter

    /**
     * Fraction passed to DimensionUtils.heightOfRatio in onViewCreated to set the container
     * height.
     */
    private val heightRatio = 0.35f
    private var amaListener: AmaListener? = null
    /**
     * Latest balance text, written by the coin balance observer and read when the summary is
     * rebuilt.
     */
    private var coinBalance: String = ""
    /**
     * Set only through create; decides whether the switch is shown at all.
     */
    private var toggleAMAVisibility = false
    private var job: Job? = null
    private var streamModel: StreamIdModel? = null
    /**
     * Sizes of the most recent pending and answered lists, read by updateSummaryViews.
     */
    private var answeredCount = 0
    private var pendingCount = 0
    /**
     * Each flag is set when its list emits, and both are cleared together after a refresh, so the
     * next refresh again waits for both lists.
     */
    private var pendingSeen = false
    private var answeredSeen = false

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    private fun initViews() {
        // getInt yields 0 when the key is missing, so position is null only when there are no
        // arguments at all.
        val position = arguments?.getInt("position")
        tabLayout.addTab(tabLayout.newTab().setText(resourceProvider.getString(R.string.pending)))
        tabLayout.addTab(tabLayout.newTab().setText(resourceProvider.getString(R.string.answered)))
        tabLayout.addTab(tabLayout.newTab().setText(resourceProvider.getString(R.string.declined)))
        // Runs before the tab listener is attached, so this selection does not move the pager; the
        // pager is positioned below once its adapter exists.
        position?.let { selectTab(it) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
        // Both branches forward the tapped question to the listener, but only a question whose
        // state is exactly "Answered" also closes the sheet; dismissAllowingStateLoss avoids an
        // exception if state has already been saved.
        askMeAnythingPagerAdapter = AskMeAnythingPagerAdapter(this) { amaEntity ->
            amaEntity.let {
                if (it.currentState == "Answered") {
                    amaListener?.showAma(it)
                    dismissAllowingStateLoss()
                } else {
                    amaListener?.showAma(it)
                }
            }
        }
        viewPager.adapter = askMeAnythingPagerAdapter
        // false jumps straight to the starting page without a scroll animation.
        position?.let { viewPager.setCurrentItem(it, false) }
        // A swipe selects the matching tab, whose listener then sets currentItem to that same
        // page.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // isPressed separates a user tap from the programmatic isChecked assignment below, so only
        // user toggles reach the listener, while the visibility changes run in both cases.
        amaSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (view.isPressed)
                amaListener?.setAmaEnabled(isChecked)
            if (isChecked) {
                amaEnabledGroup.visibility = View.VISIBLE
                disableTitleView.visibility = View.GONE
                amaDisabledGroup.visibility = View.GONE
                dividerView.visibility = View.GONE
            } else {
                updateSummaryViews()
            }
        }
        // Runs after the listener is set, so true fires it and shows the enabled group; false
        // matches the default, fires nothing, and leaves the summary to the observers.
        amaSwitch.isChecked = arguments?.getBoolean("checked") ?: false
        if (toggleAMAVisibility)
            amaSwitch.visibility = View.VISIBLE
        else
            amaSwitch.visibility = View.GONE

        // Eight radii give an x and y radius for each of the four corners, so every corner is
        // rounded by 8dp.
        questionAnsweredCardView.background = GradientDrawable().apply {
            val radius = DimensionUtils.dpToPx(8f).toFloat()
            cornerRadii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius
            )
            setColor(resourceProvider.getColor(CommonR.color.grey_background1))
        }
        // Same rounded grey card as the answered view.
        coinsEarnedCardView.background = GradientDrawable().apply {
            val radius = DimensionUtils.dpToPx(8f).toFloat()
            cornerRadii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius
            )
            setColor(resourceProvider.getColor(CommonR.color.grey_background1))
        }
    }

    private fun selectTab(position: Int) {
        tabLayout.selectTab(tabLayout.getTabAt(position))
    }

    // Refreshes the summary once both the pending and answered lists have loaded while AMA is off.
    private fun onStatusLoaded(status: String) {
        // Only the exact strings "Pending" and "Answered" set a flag; any other value just falls
        // through to the check.
        if (status == "Pending") pendingSeen = true
        else if (status == "Answered") answeredSeen = true

        // Example: Pending emits, then Answered emits, so both flags are set and the summary
        // refreshes once; a later lone Pending update leaves pendingSeen set without a refresh
        // until Answered emits again.
        if (!amaSwitch.isChecked) {
            if (answeredSeen && pendingSeen) {
                answeredSeen = false
                pendingSeen = false
                updateSummaryViews()
            }
        }
    }

    /**
     * Rebuilds the three summary texts from the current counts and balance, then shows either the
     * stats group or the disable title.
     */
    private fun updateSummaryViews() {
        questionsAnsweredView.text = SpannableStringBuilder().apply {
            bold {
                color(resourceProvider.getColor(CommonR.color.black)) {
                    // With answeredCount 5 this reads "5 Qs answered", with the count part bold
                    // and black.
                    append("$answeredCount Qs ")
                }
            }
            color(resourceProvider.getColor(CommonR.color.black_o_70)) {
                append("answered")
            }
        }
        coinsEarnedView.text = SpannableStringBuilder().apply {
            bold {
                color(resourceProvider.getColor(CommonR.color.black)) {
                    append("$coinBalance ")
                }
            }
            color(resourceProvider.getColor(CommonR.color.black_o_70)) {
                append("coins earned")
            }
        }
        // With pendingCount 3 the text is "You have 3 pending questions.\n Enable now to answer
        // them and earn coins.", with the middle part bold in the ketchup colour.
        pendingSuggestionView.text = if (pendingCount > 0) SpannableStringBuilder().apply {
            color(resourceProvider.getColor(CommonR.color.black_o_70)) {
                append("You have ")
            }
            bold {
                color(resourceProvider.getColor(CommonR.color.ketchup)) {
                    append("$pendingCount pending questions.\n ")
                }
            }
            color(resourceProvider.getColor(CommonR.color.black_o_70)) {
                append("Enable now to answer them and earn coins.")
            }
        } else {
            SpannableStringBuilder().append(resourceProvider.getString(R.string.you_have_answered_all_questions))
        }
        // Always hides the enabled group, so every caller invokes this only while the switch is
        // off.
        amaEnabledGroup.visibility = View.GONE
        dividerView.visibility = View.VISIBLE
        // With both counts at 0 only the disable title shows; a single pending or answered
        // question is enough to show the stats group.
        if (pendingCount > 0 || answeredCount > 0) {
            amaDisabledGroup.visibility = View.VISIBLE
            disableTitleView.visibility = View.GONE
        } else {
            amaDisabledGroup.visibility = View.GONE
            disableTitleView.visibility = View.VISIBLE
        }
    }

    private fun observeViewModels() {
        // Null models are ignored; the coin view updates whatever the switch state, but the
        // summary is rebuilt only while it is off.
        liveUserViewModel.coinBalance.observe(viewLifecycleOwner) { model: CoinBalanceModel? ->
            if (model != null) {
                coinCountView.setCoinCountString(model.aTc)
                coinBalance = model.aTc
                if (!amaSwitch.isChecked) {
                    updateSummaryViews()
                }
            }
        }
        // Only the list size is kept; each emission also passes through the gate that waits for
        // both lists.
        qnaViewModel.getAmasByState("Pending").observe(viewLifecycleOwner) {
            pendingCount = it.size
            onStatusLoaded("Pending")
        }
        qnaViewModel.getAmasByState("Answered").observe(viewLifecycleOwner) {
            answeredCount = it.size
            onStatusLoaded("Answered")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the theme applies when the dialog is later built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogThemeGreyDark)
        arguments?.let {
            // The single-argument getParcelable is deprecated on newer API levels, hence the
            // suppression.
            @Suppress("DEPRECATION")
            it.getParcelable<StreamIdModel>("streamModel")?.let {
                streamModel = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ask_me_anything_bottom, container, false)
    }

    /**
     * The listener is told on every dismissal, including the one that follows picking an answered
     * question.
     */
    override fun onDismiss(dialog: DialogInterface) {
        amaListener?.dismiss()
        job?.cancel()
        job = null
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nullable cast: without layout params the height is left alone, and reassigning the
        // params makes the new height take effect.
        val layoutParams = containerLayout.layoutParams as ConstraintLayout.LayoutParams?
        layoutParams?.let {
            it.height = DimensionUtils.heightOfRatio(heightRatio)
        }
        containerLayout.layoutParams = layoutParams
        // LiveData delivers only once the view lifecycle has started, so the first values arrive
        // after initViews has set up the switch and tabs.
        observeViewModels()
        initViews()
    }

    companion object {
        /**
         * Position defaults to 0, the first tab added, which is Pending; the stream model, switch
         * state and position are read back from arguments in onCreate and initViews.
         */
        fun create(
            idModel: StreamIdModel,
            amaListener: AmaListener,
            toggleAMAVisibility: Boolean,
            checked: Boolean,
            position: Int = 0
        ): AskMeAnythingBottomFragment {
            return AskMeAnythingBottomFragment().apply {
                this.amaListener = amaListener
                this.toggleAMAVisibility = toggleAMAVisibility
                arguments = Bundle().apply {
                    putParcelable("streamModel", idModel)
                    putBoolean("checked", checked)
                    putInt("position", position)
                }
            }
        }
    }
}
