/*
 * Arranges one to four live-host tiles from a LiveGridAdapter in a grid sized to a width-by-height
 * aspect ratio, with optional swap buttons placed on the seams between tiles. The grid stacks two
 * tiles, splits three into one on top and two below, or sets four out as two by two. Setting the
 * adapter or reloading rebuilds the children: host views are always added first, at indices
 * matching the adapter's host items, and swap buttons follow them. onMeasure, onLayout and
 * dispatchToItemViews therefore find tiles by index and buttons by offset from the host count.
 * onMeasure fixes finalWidth, finalHeight and the leftover space that gravity and the top-margin
 * listener use, and onLayout places each child from those measured sizes. Adapter edits, swaps and
 * surface pause or resume release or re-attach the tile views around each change, and resume also
 * starts the presenter's RTC and RTM observers.
 */
package com.dorririx.dorririx_live_ui.presentation.liveviews

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.dorririx.R
import com.dorririx.dorririx_core_live.datalayer.LiveRepository
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGrid
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGridView
import com.dorririx.dorririx_live_ui.presentation.abstraction.StreamController
import com.dorririx.dorririx_live_ui.presentation.abstraction.SwapButtonClickListener
import com.dorririx.dorririx_live_ui.presentation.presenter.LiveGridLayoutPresenter
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kq.HostItem
import live.rtc.LiveRtcEngine
import lq.LiveStreamController

class LiveGridLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ViewGroup(context, attrs, defStyleAttr),
        LiveGridView,
        LiveGrid {


    /**
     * Order matters: the styled gravity attribute is used as an index into values(), so 0, 1 and 2
     * select TOP, CENTER and BOTTOM.
     */
    private enum class GridGravity { TOP, CENTER, BOTTOM }

    /**
     * When false, resumeSurface skips launching the presenter's RTC and RTM observers.
     */
    var needPresenter = true
    /**
     * The setter releases and removes the current children before the new value is stored, so the
     * release reaches views through the old adapter's host list; it then builds views for the new
     * adapter, and assigning null leaves the grid empty.
     */
    var adapter: LiveGridAdapter? = null
        set(value) {
            resetViews()
            field = value
            populateFromAdapter()
        }
    /**
     * Holders created by the adapter, in the same order as the host child views; cleared only by
     * resetViews.
     */
    private val items = mutableListOf<LiveGridItemHolder>()
    /**
     * Space left over after fitting the grid to the aspect ratio, recomputed on each onMeasure;
     * half the width becomes the left offset, and the height feeds getTopCornerMargin.
     */
    private var remainingHeight = 0
    private var remainingWidth = 0
    /**
     * Decides how the leftover height is split above the grid; see getTopCornerMargin.
     */
    private var gravity = GridGravity.TOP
    /**
     * Parsed from aspectRatio by setAspectRatio; the defaults of 9 wide by 16 tall match the
     * default string "9x16".
     */
    private var aspectHeight = 16
    private var aspectWidth = 9
    /**
     * Recomputed only in populateFromAdapter: false for exactly two hosts or when aspectRatio is
     * "match_parent", which lets the grid take the full measured size.
     */
    private var constrainToAspect = true
    /**
     * Raw string last passed to setAspectRatio, checked for "match_parent" on each repopulate.
     */
    private var aspectRatio = "9x16"
    /**
     * Receives the grid's top offset, once when set and again whenever a measure changes the
     * leftover height.
     */
    private var topMarginListener: ((Int) -> Unit)? = null
    /**
     * Number of swap button children following the host views. Every measure and layout case is
     * keyed on host count plus this value, so it must match the children actually added.
     */
    private var swapButtonCount = 0
    /**
     * Follows whether swapButtonClickListener is set; buttons are only added on the next
     * populateFromAdapter.
     */
    private var swapEnabled = false
    private var presenter: LiveGridLayoutPresenter? = null

    /**
     * Grid size from the latest onMeasure, which swap buttons are positioned against.
     */
    var finalWidth = 0
    var finalHeight = 0

    /**
     * Takes the last host index, not the count, and returns how many buttons it added: index 3
     * (four hosts) adds four, 2 adds three, 1 adds one and anything else none. The creation order
     * fixes the child positions that layoutSwapButtons relies on.
     */
    private fun addSwapButtons(itemCount: Int): Int = when (itemCount) {
        3 -> {
            // add button on left, center vertically and on right
            // two vertical swap buttons at the horizontal center, one on above and one below it
            addView(createSwapButton(0, 2, true))
            addView(createSwapButton(1, 3, true))
            addView(createSwapButton(0, 1, false))
            addView(createSwapButton(2, 3, false))
            4
        }
        // Three hosts (index 2): top tile with bottom-left, top tile with bottom-right, then
        // bottom-left with bottom-right, in the order layoutSwapButtons(3) places them.
        2 -> {
            addView(createSwapButton(0, 1, true))
            addView(createSwapButton(0, 2, true))
            addView(createSwapButton(1, 2, false))
            3
        }
        // Two stacked hosts (index 1) get a single button swapping them, placed at the grid
        // center.
        1 -> {
            addView(createSwapButton(0, 1, true))
            1
        }
        else -> 0
    }

    /**
     * The clicked view is unused; the listener gets the two host indices, and only after it
     * returns is every tile view re-attached.
     */
    private fun onSwapButtonClick(start: Int, end: Int, view: View) {
        swapButtonClickListener?.onSwap(start, end)

        dispatchToItemViews {
            it.attach()
        }
    }

    /**
     * Top offset of the grid within the leftover height; with 200px left over, TOP gives 0, CENTER
     * 100 and BOTTOM 200.
     */
    private fun getTopCornerMargin(): Int = when (gravity) {
        GridGravity.TOP -> 0
        GridGravity.CENTER -> remainingHeight / 2
        GridGravity.BOTTOM -> remainingHeight
    }

    /**
     * Builds an ImageView showing the vertical or horizontal swap icon, which reports its pair of
     * host indices when clicked; it gets no size here and is sized later in measureSwapButtons.
     */
    private fun createSwapButton(
        start: Int,
        end: Int,
        isVertical: Boolean
    ) = ImageView(context).apply {
        setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (isVertical) R.drawable.ic_swap_vertical else R.drawable.ic_swap_horizontal
            )
        )
        setOnClickListener {
            onSwapButtonClick(start, end, it)
        }
    }

    /**
     * Returns at once without an adapter. Otherwise it creates one holder and child view per
     * adapter item, adds swap buttons if enabled, lets the adapter attach, requests a layout and
     * finally binds each holder to its position. It never clears existing children, so every
     * caller resets first or starts with none.
     */
    private fun populateFromAdapter() {
        val itemAdapter = adapter ?: return

        // index of the last item
        val itemCount = itemAdapter.itemCount() - 1
        // Example: two items give last index 1, which switches the aspect constraint off.
        constrainToAspect = when (itemCount) {
            1 -> false
            else -> true
        }
        // Checked after the item count so it overrides it; a later setAspectRatio("match_parent")
        // only takes effect on the next repopulate.
        if (aspectRatio == "match_parent") constrainToAspect = false

        // Host views go in first, so child index i is host i; an adapter with no items gives the
        // empty range 0..-1 and adds nothing.
        for (i in 0..itemCount) {
            val item = itemAdapter.createHolder(i, this)
            items.add(item)
            addView(item.view())
        }

        // Reset before the optional add, so a rebuild without a listener leaves no stale count for
        // measure and layout.
        swapButtonCount = 0
        if (swapEnabled) {
            swapButtonCount = addSwapButtons(itemCount)
        }
        // The adapter is attached only after every child exists, and holders are bound only after
        // that and after the layout request.
        itemAdapter.attachTo(this)
        itemAdapter.onAttached(this)

        requestLayout()

        for (it in 0..itemCount) {
            itemAdapter.bindHolder(items[it], it)
        }
    }

    /**
     * Gives each swap button an exact 36dp square from the system display density, rounded up;
     * density 2.75 gives 99px. startingIndex is the host count, since buttons follow the hosts.
     */
    private fun measureSwapButtons(startingIndex: Int) {
        (0 until swapButtonCount).forEach {
            val button = getChildAt(startingIndex + it)
            val width = ceil(Resources.getSystem().displayMetrics.density * 36f).toInt()
            val height = ceil(Resources.getSystem().displayMetrics.density * 36f).toInt()
            button.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }

    /**
     * left and top are the same offsets onLayout uses for the tiles, so each button is centered on
     * a point inside the finalWidth by finalHeight grid. hostsCount is both the layout case and
     * the child index of the first button.
     */
    private fun layoutSwapButtons(hostsCount: Int) {
        val left = remainingWidth / 2
        val top = getTopCornerMargin()

        if (!swapEnabled) {
            return
        }

        when (hostsCount) {
            // Two stacked hosts: the one button is centered on the seam at half height.
            2 -> {
                getChildAt(hostsCount)?.run {
                    val l = left + finalWidth / 2 - measuredWidth / 2
                    val t = top + finalHeight / 2 - measuredHeight / 2
                    layout(l, t, l + measuredWidth, t + measuredHeight)
                }
            }
            3 -> {
                // two buttons on the middle line at the left and right quarter,
                // one at the horizontal center of the bottom half
                getChildAt(hostsCount)?.run {
                    // Example: with finalWidth 1080, finalHeight 1920, a 99px button and no
                    // offset, l = 270 - 49 = 221 and t = 960 - 49 = 911.
                    val l = left + finalWidth / 4 - measuredWidth / 2
                    val t = top + finalHeight / 2 - measuredHeight / 2
                    layout(l, t, l + measuredWidth, t + measuredHeight)
                }
                getChildAt(hostsCount + 1)?.run {
                    val l = left + finalWidth / 4 * 3 - measuredWidth / 2
                    val t = top + finalHeight / 2 - measuredHeight / 2
                    layout(l, t, l + measuredWidth, t + measuredHeight)
                }
                getChildAt(hostsCount + 2)?.run {
                    val l = left + finalWidth / 2 - measuredWidth / 2
                    val t = top + finalHeight / 4 * 3 - measuredHeight / 2
                    layout(l, t, l + measuredWidth, t + measuredHeight)
                }
            }
            4 -> {
                // two buttons on the middle line at the left and right quarter,
                // two at the horizontal center, one in the top half and one in the bottom half
                getChildAt(hostsCount)?.run {
                    val l = left + finalWidth / 4 - measuredWidth / 2
                    val t = top + finalHeight / 2 - measuredHeight / 2
                    layout(l, t, l + measuredWidth, t + measuredHeight)
                }
                getChildAt(hostsCount + 1)?.run {
                    val l = left + finalWidth / 4 * 3 - measuredWidth / 2
                    val t = top + finalHeight / 2 - measuredHeight / 2
                    layout(l, t, l + measuredWidth, t + measuredHeight)
                }
                getChildAt(hostsCount + 2)?.run {
                    val l = left + finalWidth / 2 - measuredWidth / 2
                    val t = top + finalHeight / 4 - measuredHeight / 2
                    layout(l, t, l + measuredWidth, t + measuredHeight)
                }
                getChildAt(hostsCount + 3)?.run {
                    val l = left + finalWidth / 2 - measuredWidth / 2
                    val t = top + finalHeight / 4 * 3 - measuredHeight / 2
                    layout(l, t, l + measuredWidth, t + measuredHeight)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Pairs each adapter host item with the child at the same index; children that are not
     * LiveGridItemBaseView, such as swap buttons, are skipped, as are indices with no child.
     * Without an adapter nothing is signalled.
     */
    private fun dispatchToItemViews(signal: (LiveGridItemBaseView) -> Unit) {
        adapter?.hostItems()?.forEachIndexed { index, _ ->
            (getChildAt(index) as? LiveGridItemBaseView)?.let {
                signal(it)
            }
        }
    }

    /**
     * Releases tiles before removing them, because after removal dispatchToItemViews finds no
     * children; removeAllViewsInLayout also drops the swap buttons and does not itself request a
     * layout.
     */
    private fun resetViews() {
        dispatchToItemViews { it.release() }

        removeAllViewsInLayout()
        items.clear()
    }

    /**
     * Returns null for text such as "abc", so setAspectRatio keeps the previous value.
     */
    private fun parseIntOrNull(value: String): Int? = try {
        value.toInt()
    } catch (e: java.lang.NumberFormatException) {
        null
    }

    override var streamController: StreamController? = null
    override var coroutineScope: CoroutineScope? = null

    /**
     * Any non-null listener enables swap buttons and null disables them, but buttons are only
     * added or dropped the next time the children are rebuilt.
     */
    @Suppress("unused")
    var swapButtonClickListener: SwapButtonClickListener? = null
        set(value) {
            field = value
            swapEnabled = value != null
        }

    init {
        if (attrs != null) {
            val typedArray =
                    context.obtainStyledAttributes(attrs, com.dorririx.core.R.styleable.LiveGridLayout, defStyleAttr, 0)
            // The attribute value indexes GridGravity.values(), defaulting to TOP.
            gravity = GridGravity.values()[typedArray.getInteger(com.dorririx.core.R.styleable.LiveGridLayout_gravity, 0)]
            typedArray.recycle()
        }

        // adapter is still null here because its initializer does not run the setter, so this
        // returns without adding views.
        populateFromAdapter()
    }

    /**
     * A new LiveStreamController is built only when both arguments are given. Otherwise the
     * existing streamController, possibly null, goes to a fresh presenter, which replaces any
     * earlier one.
     */
    override fun initPresenter(
        liveRepository: LiveRepository<*>?,
        rtcEngine: LiveRtcEngine?
    ) {
        if (liveRepository != null && rtcEngine != null) {
            streamController = LiveStreamController(liveRepository, rtcEngine)
        }
        presenter = LiveGridLayoutPresenter(this, streamController)
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
    }

    /**
     * Accepts "WxH": "16x9" sets aspectWidth 16 and aspectHeight 9, and null is ignored.
     * "match_parent" is stored but changes no number. A part that fails to parse keeps its old
     * value, so "4xabc" only sets the width. A string without exactly one 'x' changes neither
     * value and requests no layout.
     */
    override fun setAspectRatio(aspectRatio: String?) {
        if (aspectRatio == null) return

        this.aspectRatio = aspectRatio

        if (aspectRatio == "match_parent") return

        val split = aspectRatio.split('x')
        if (split.size == 2) {
            parseIntOrNull(split[0])?.let {
                aspectWidth = it
            }

            parseIntOrNull(split[1])?.let {
                aspectHeight = it
            }

            requestLayout()
        }
    }

    /**
     * Calls the listener at once with the current offset, so it need not wait for a measure that
     * changes the leftover height.
     */
    fun setTopMarginChangeListener(listener: (Int) -> Unit) {
        topMarginListener = listener
        listener(getTopCornerMargin())
    }

    /**
     * Releases tile views against the old host list, lets the adapter swap in the new items, then
     * re-attaches against the new list. No child views are added or removed here, so only tiles at
     * existing indices are attached.
     */
    fun replaceItems(item: List<HostItem>) {
        dispatchToItemViews { it.release() }

        adapter?.replaceItems(item)
        dispatchToItemViews { it.attach() }
    }

    /**
     * Goes through the adapter setter, so the grid is rebuilt even if the same adapter is passed
     * again.
     */
    override fun setLiveGridAdapter(adapter: LiveGridAdapter?) {
        this.adapter = adapter
    }

    /**
     * Tiles are placed at their measured sizes, shifted right by half the leftover width and down
     * by the gravity margin. The case is chosen by child count minus swap buttons; any other
     * count, such as none, places nothing.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val l = remainingWidth / 2
        val t = getTopCornerMargin()

        val childCount = childCount
        when (childCount) {
            // One host fills the grid; this case has no swap buttons.
            1 + swapButtonCount -> {
                val child = getChildAt(0)

                child.layout(l, t, l + child.measuredWidth, t + child.measuredHeight)
            }
            // Two hosts stacked top and bottom at full width.
            2 + swapButtonCount -> {
                val firstChild = getChildAt(0)
                firstChild.layout(l, t, l + firstChild.measuredWidth,
                        t + firstChild.measuredHeight)

                val secondChild = getChildAt(1)
                secondChild.layout(l, t + firstChild.measuredHeight,
                        l + firstChild.measuredWidth,
                        t + firstChild.measuredHeight + secondChild.measuredHeight)

                layoutSwapButtons(2)
            }
            // Example with a 1080x1920 grid: the first tile spans x 0..1080 and y 0..960, the
            // second x 0..540 and the third x 540..1080, both at y 960..1920.
            3 + swapButtonCount -> {
                val firstChild = getChildAt(0)
                firstChild.layout(l, t, l + firstChild.measuredWidth,
                        t + firstChild.measuredHeight)

                val secondChild = getChildAt(1)
                secondChild.layout(l, t + firstChild.measuredHeight,
                        l + secondChild.measuredWidth,
                        t + firstChild.measuredHeight + secondChild.measuredHeight)

                val thirdChild = getChildAt(2)
                thirdChild.layout(l + secondChild.measuredWidth, t + firstChild.measuredHeight,
                        l + secondChild.measuredWidth + thirdChild.measuredWidth,
                        t + firstChild.measuredHeight + thirdChild.measuredHeight)

                layoutSwapButtons(3)
            }
            // Two by two: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; the second row
            // starts below the second tile's height.
            4 + swapButtonCount -> {
                val firstChild = getChildAt(0)
                firstChild.layout(l, t, l + firstChild.measuredWidth,
                        t + firstChild.measuredHeight)

                val secondChild = getChildAt(1)
                secondChild.layout(l + firstChild.measuredWidth, t, l + firstChild.measuredWidth + secondChild.measuredWidth,
                        t + secondChild.measuredHeight)

                val thirdChild = getChildAt(2)
                thirdChild.layout(l, t + secondChild.measuredHeight, l + thirdChild.measuredWidth,
                        t + secondChild.measuredHeight + thirdChild.measuredHeight)

                val fourthChild = getChildAt(3)
                fourthChild.layout(l + thirdChild.measuredWidth, t + secondChild.measuredHeight,
                        l + thirdChild.measuredWidth + fourthChild.measuredWidth,
                        t + secondChild.measuredHeight + thirdChild.measuredHeight)

                layoutSwapButtons(4)
            }
        }
    }

    /**
     * Sizes the grid from the spec sizes alone, ignoring the spec modes. It then gives each tile
     * an exact share: the full grid for one, half the height each for two, a full-width top half
     * and two bottom quarters for three, and four quarters for four.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)

        // height the grid needs at the full width to keep the aspect ratio
        val possibleWidth = maxWidth * aspectHeight / aspectWidth

        // Example with 9x16 and a 1080x1700 spec: full width would need 1920 of height, more than
        // 1700, so the width becomes 9*1700/16 = 956, leaving 124px sideways. With a spec height
        // of 2000 the grid is 1080x1920, leaving 80px below.
        if (constrainToAspect) {
            if (possibleWidth > maxHeight) {
                // Adjust the width as the height is smaller
                val width = aspectWidth * maxHeight / aspectHeight
                finalWidth = width
                finalHeight = maxHeight
            } else {
                finalWidth = maxWidth
                finalHeight = possibleWidth
            }
        } else {
            // Unconstrained, the grid takes the whole spec size and leaves no remainder.
            finalWidth = maxWidth
            finalHeight = maxHeight
        }

        // Only the tiles and buttons for the matching host count are measured; with any other
        // child count no child is measured.
        when (childCount) {
            1 + swapButtonCount -> {
                val child = getChildAt(0)
                child.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
                )

                measureSwapButtons(1)
            }
            2 + swapButtonCount -> {
                val firstChild = getChildAt(0)
                firstChild.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight / 2, MeasureSpec.EXACTLY)
                )

                val secondChild = getChildAt(1)
                secondChild.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight / 2, MeasureSpec.EXACTLY)
                )

                measureSwapButtons(2)
            }
            3 + swapButtonCount -> {
                val firstChild = getChildAt(0)
                firstChild.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight / 2, MeasureSpec.EXACTLY)
                )

                val secondChild = getChildAt(1)
                secondChild.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth / 2, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight / 2, MeasureSpec.EXACTLY)
                )

                val thirdChild = getChildAt(2)
                thirdChild.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth / 2, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight / 2, MeasureSpec.EXACTLY)
                )

                measureSwapButtons(3)
            }
            4 + swapButtonCount -> {
                val firstChild = getChildAt(0)
                firstChild.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth / 2, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight / 2, MeasureSpec.EXACTLY)
                )

                val secondChild = getChildAt(1)
                secondChild.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth / 2, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight / 2, MeasureSpec.EXACTLY)
                )

                val thirdChild = getChildAt(2)
                thirdChild.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth / 2, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight / 2, MeasureSpec.EXACTLY)
                )

                val fourthChild = getChildAt(3)
                fourthChild.measure(
                        MeasureSpec.makeMeasureSpec(finalWidth / 2, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(finalHeight / 2, MeasureSpec.EXACTLY)
                )

                measureSwapButtons(4)
            }
        }

        // The previous value is kept so the top-margin listener fires only when the leftover
        // height actually changes, not on every measure.
        val oldRemainingHeight = remainingHeight
        remainingHeight = maxHeight - finalHeight

        val newRemainingHeight = remainingHeight
        remainingWidth = maxWidth - finalWidth

        if (oldRemainingHeight != newRemainingHeight) {
            topMarginListener?.invoke(getTopCornerMargin())
        }

        // The view reports the grid size, not the full spec size.
        setMeasuredDimension(finalWidth, finalHeight)
    }

    /**
     * Each adapter change is followed by re-attaching the tile views at the indices of the updated
     * host list; no child views are created here.
     */
    override fun addItem(item: HostItem) {
        adapter?.addItem(item)
        dispatchToItemViews { it.attach() }
    }

    override fun removeItem(item: HostItem) {
        adapter?.removeItem(item)
        dispatchToItemViews { it.attach() }
    }

    /**
     * The order list goes to the adapter as given; tiles are then re-attached, as with item
     * changes.
     */
    override fun setLayoutOrder(order: List<Int>) {
        adapter?.setLayoutOrder(order)
        dispatchToItemViews { it.attach() }
    }

    /**
     * Releases tiles before detaching them, since dispatch finds tiles only among current
     * children. Holders and swapButtonCount stay until reload rebuilds them.
     */
    override fun pauseSurface() {
        dispatchToItemViews {
            it.release()
        }
        removeAllViewsInLayout()
        adapter?.pause()
        super.pauseSurface()
    }

    /**
     * An empty grid, as after pauseSurface, is rebuilt from the adapter before tiles are
     * re-attached. Observers start only when needPresenter is set and both a scope and a presenter
     * exist, and each runs in its own coroutine so neither waits on the other.
     */
    override fun resumeSurface() {
        super.resumeSurface()
        if (childCount == 0) reload()
        dispatchToItemViews { it.attach() }
        if(needPresenter) {
            coroutineScope?.launch {
                presenter?.observeRtc()
            }
            coroutineScope?.launch {
                presenter?.observeRtm()
            }
        }

    }

    /**
     * Same rebuild as assigning the adapter, keeping the current one.
     */
    override fun reload() {
        resetViews()
        populateFromAdapter()
    }
}
