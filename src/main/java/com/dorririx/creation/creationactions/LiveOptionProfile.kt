/*
 * Renders a two-option picker: an outlined, rounded container that holds two tappable actions,
 * each with a header, a name and a tick. The init block inflates the layout, finds the child views
 * and wires the click handlers. bind then stores the callback, may preselect an option and fills
 * the four texts. A tap or a preselect runs selectFirst or selectSecond, which move the tick, the
 * header colour and the highlighted background from one action to the other. Only taps call the
 * listener.
 */
package com.dorririx.creation.creationactions

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.R
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import callbacks.EventCallbacks

class LiveOptionProfile @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved lazily, but the colour lookups in init force it during construction, so the
     * component holder must be ready before this view is inflated.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    private lateinit var liveOptionContainer: ConstraintLayout
    private lateinit var actionFirst: ConstraintLayout
    private lateinit var actionSecond: ConstraintLayout
    private lateinit var blueTickFirst: AppCompatImageView
    private lateinit var blueTickSecond: AppCompatImageView
    private lateinit var headerActionFirst: AppCompatTextView
    private lateinit var nameActionFirst: AppCompatTextView
    private lateinit var headerActionSecond: AppCompatTextView
    private lateinit var nameActionSecond: AppCompatTextView

    init {
        // The lookups below rely on the layout being inflated into this view first;
        // requireViewById throws if any of these ids is missing.
        inflate(context, com.dorririx.creation.R.layout.live_option_profile, this)
        liveOptionContainer = requireViewById(com.dorririx.creation.R.id.live_option_container)
        actionFirst = requireViewById(com.dorririx.creation.R.id.action_first)
        actionSecond = requireViewById(com.dorririx.creation.R.id.action_second)
        blueTickFirst = requireViewById(com.dorririx.creation.R.id.blue_tick_first)
        blueTickSecond = requireViewById(com.dorririx.creation.R.id.blue_tick_second)
        headerActionFirst = requireViewById(com.dorririx.creation.R.id.header_action_first)
        nameActionFirst = requireViewById(com.dorririx.creation.R.id.name_action_first)
        headerActionSecond = requireViewById(com.dorririx.creation.R.id.header_action_second)
        nameActionSecond = requireViewById(com.dorririx.creation.R.id.name_action_second)
        // Outline for the whole control: transparent fill, 1dp stroke, and every corner rounded by
        // the same radius, since the eight values are x,y pairs for each of the four corners.
        val gd = GradientDrawable()
        val cornerRadius = DimensionUtils.dpToPx(8f)
        gd.cornerRadii = floatArrayOf(
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat()
        )
        gd.setColor(resourceProvider.getColor(R.color.transparent))
        gd.setStroke(DimensionUtils.dpToPx(1f), resourceProvider.getColor(R.color.black_light_text_color))
        liveOptionContainer.background = gd
        actionFirst.setOnClickListener(::onActionFirstClick)
        actionSecond.setOnClickListener(::onActionSecondClick)
    }

    /**
     * Null until bind runs, so a tap before that still updates the visuals but notifies no one.
     */
    private var actionListener: EventCallbacks? = null

    /**
     * The visuals change before the listener is told, and this path passes 1 to notifyFirst.
     */
    private fun onActionFirstClick(view: View) {
        selectFirst(view)
        actionListener?.notifyFirst(1)
    }

    private fun onActionSecondClick(view: View) {
        selectSecond(view)
        actionListener?.notifyFirst(2)
    }

    /**
     * Shows the first tick, gives the tapped view the berry left-side outline and berry header,
     * and clears the second action's background and header colour. selectSecond mirrors this, so
     * after either call only one side looks selected.
     */
    private fun selectFirst(it: View) {
        blueTickFirst.visibility = View.VISIBLE
        blueTickSecond.visibility = View.GONE
        it.background = getBerryBackgroundLeft()
        actionSecond.setBackgroundResource(0)
        headerActionFirst.setTextColor(resourceProvider.getColor(R.color.berry))
        headerActionSecond.setTextColor(resourceProvider.getColor(R.color.black_light_text_color))
    }

    private fun selectSecond(it: View) {
        blueTickSecond.visibility = View.VISIBLE
        blueTickFirst.visibility = View.GONE
        it.background = getBerryBackgroundRight()
        actionFirst.setBackgroundResource(0)
        headerActionFirst.setTextColor(resourceProvider.getColor(R.color.black_light_text_color))
        headerActionSecond.setTextColor(resourceProvider.getColor(R.color.berry))
    }

    /**
     * Builds a new drawable on each call with a 2dp berry stroke, rounding only the top-left and
     * bottom-left corners (the first and last x,y pairs).
     */
    private fun getBerryBackgroundLeft(): GradientDrawable {
        val gd = GradientDrawable()
        val cornerRadius = DimensionUtils.dpToPx(8f)
        gd.cornerRadii = floatArrayOf(cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            0f,
            0f,
            0f,
            0f,
            cornerRadius.toFloat(),
            cornerRadius.toFloat())
        gd.setColor(resourceProvider.getColor(R.color.transparent))
        gd.setStroke(DimensionUtils.dpToPx(2f), resourceProvider.getColor(R.color.berry))
        return gd
    }

    /**
     * Mirror of the left variant: it rounds the top-right and bottom-right corners and leaves the
     * inner left corners square.
     */
    private fun getBerryBackgroundRight(): GradientDrawable {
        val gd = GradientDrawable()
        val cornerRadius = DimensionUtils.dpToPx(8f)
        gd.cornerRadii = floatArrayOf(
            0f, 0f,
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            0f,
            0f)
        gd.setColor(resourceProvider.getColor(R.color.transparent))
        gd.setStroke(DimensionUtils.dpToPx(2f), resourceProvider.getColor(R.color.berry))
        return gd
    }

    // value 1 preselects the first option, 2 the second; anything else leaves both unselected
    fun bind(actionListener: EventCallbacks,
                 value: Int,
                 headerFirstText: String,
                 headerSecondText: String,
                 nameFirstText: String,
                 secondFirstText: String
    ) {
        this.actionListener = actionListener
        // Any other value takes neither branch, so a selection shown by an earlier bind or tap
        // stays as it was; a preselect made here never calls the listener.
        when (value) {
            1 -> selectFirst(actionFirst)
            2 -> selectSecond(actionSecond)
        }

        headerActionFirst.text = headerFirstText
        headerActionSecond.text = headerSecondText
        nameActionFirst.text = nameFirstText
        nameActionSecond.text = secondFirstText
    }
}
