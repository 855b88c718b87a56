/*
 * Runs a full-screen editor where the user pans, pinch-zooms and rotates a scene, pushing each
 * change straight to a ScenePropertiesInterface via setProperty. newInstance puts the starting
 * SceneAdjustment into the arguments and is the only shown place that sets the properties
 * interface and the result listener. onCreate reads those arguments to seed the zoom and pending
 * drag. Touches on touchView go through handleTouchEvent, which turns pixel movement into
 * fractions of half the screen size. Going back hands the kept adjustment to the listener, or asks
 * before discarding changes. Done stores the scene's current adjustment first.
 */
package com.dorririx.creation.fragments

import android.graphics.RectF
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.extentions.bindView
import androidx.core.os.bundleOf
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.drawables.DimOverlayDrawable
import com.dorririx.creation.graphics.sceneproperties.SceneAdjustment
import com.dorririx.creation.graphics.scenes.AudioSceneDataType
import com.dorririx.creation.graphics.scenes.ScenePropertiesInterface
import com.dorririx.creation.views.CropGridView
import com.dorririx.homeImpl.util.ScreenMetrics
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.search.BaseInflatedFragment
import app.listener.EventListenerBase
import kotlin.math.absoluteValue
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

class AdjustMediaFragment : BaseInflatedFragment(), View.OnClickListener {
    private val backButton: View by bindView(R.id.btnBack)
    private val doneButton: View by bindView(R.id.btnDone)
    private val rotateButton: View by bindView(R.id.rotate)
    private val touchView: View by bindView(R.id.touchView)
    private val cropGridView: CropGridView by bindView(R.id.cropGridView)

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent()
            .getResourceProvider()
    }

    /**
     * Degrees, stepped by rotateBy90 through 0, 90, 180 and 270.
     */
    private var rotation = 0.0
    /**
     * Pinch growth in pixels, clamped to 0..MaxZoom times half the screen width before it is
     * turned into a scale.
     */
    private var zoom = 0.0
    /**
     * Drag in pixels that has not yet been sent; it is held until it moves more than 1 px on its
     * axis.
     */
    private var pendingDragX = 0.0
    private var pendingDragY = 0.0

    private lateinit var scenePropertiesInterface: ScenePropertiesInterface
    private var onSceneAdjustmentChangedListener: ((SceneAdjustment) -> Unit)? = null
    private lateinit var sceneAdjustment: SceneAdjustment
    private var cropRect: RectF? = null
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Also acts as gesture state: 0 after a gesture ends, -1 once a one-finger drag has its start
     * point, positive while two fingers are pinching.
     */
    private var pinchDistance = 0f

    private val touchViewTouchListener: (View, MotionEvent) -> Boolean = { _, event -> handleTouchEvent(event) }

    override fun getLayoutResId(): Int = com.dorririx.creation.R.layout.fragment_adjust_media

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        arrayOf(backButton, doneButton, rotateButton).forEach { it.setOnClickListener(this) }
        touchView.setOnTouchListener(touchViewTouchListener)
        cropGridView.visibility = View.INVISIBLE
        // Posted so the grid's measured height is known before its width and the crop rectangle
        // are derived from it.
        cropGridView.post {
            val gridView = cropGridView
            val layoutParams = gridView.layoutParams as ConstraintLayout.LayoutParams
            val gridAspectRatio = ScreenMetrics.widthRatio / ScreenMetrics.heightRatio.toFloat()
            val gridHeight = gridView.height
            // Example: height 1000, circleRadius 20 and a 9:16 ratio give (1000 + 20) * 0.5625 =
            // 573.75, rounded to 574.
            val gridWidth = ((gridHeight + gridView.circleRadius) * gridAspectRatio).roundToInt()
            layoutParams.width = gridWidth
            gridView.requestLayout()
            gridView.show()
            updateCropRect(gridWidth, gridHeight)
            // The dimmed background is set only when updateCropRect could build cropRect, which
            // needs the fragment's view.
            view.background = cropRect?.let { rect -> DimOverlayDrawable(resourceProvider.getColor(com.dorririx.common.R.color.black_o_70), rect) }
        }
    }

    private fun handleTouchEvent(event: MotionEvent): Boolean {
        val currentPointerCount = event.pointerCount
        // Movement is measured against half the screen size, not against the crop grid.
        val gridWidth = DimensionUtils.getScreenWidth() / 2.0
        val gridHeight = DimensionUtils.getScreenHeight() / 2.0
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (currentPointerCount == 1) {
                    lastTouchX = event.x
                    lastTouchY = event.y
                } else if (currentPointerCount == 2) {
                    pinchDistance = getPinchDistance(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (currentPointerCount == 1) {
                    // The first move after a gesture ends only records the start position
                    if (pinchDistance == 0f) {
                        lastTouchX = event.x
                        lastTouchY = event.y
                        // Moves the state from 0 to -1, so later moves in this drag take the delta
                        // branch.
                        pinchDistance--
                    } else {
                        // Any drag seeded in onCreate is added to the first delta here, so it goes
                        // out with the first step that is sent.
                        pendingDragX += event.x.toDouble() - lastTouchX
                        pendingDragY += event.y.toDouble() - lastTouchY

                        var dx = 0.0
                        var dy = 0.0
                        if (pendingDragX.absoluteValue > 1) {
                            // Example: 0.6 px then 0.7 px adds up to 1.3, which is sent as 1.3 /
                            // 540 ≈ 0.0024 on a 1080 px wide screen.
                            dx = pendingDragX / gridWidth
                            pendingDragX = 0.0
                        }
                        if (pendingDragY.absoluteValue > 1) {
                            dy = pendingDragY / gridHeight
                            pendingDragY = 0.0
                        }

                        if (dx != 0.0 || dy != 0.0) {
                            applyTranslation(dx, dy)
                        }
                        lastTouchX = event.x
                        lastTouchY = event.y
                    }
                } else if (currentPointerCount == 2) {
                    // Zoom changes only after ACTION_POINTER_DOWN has recorded a starting spread.
                    if (pinchDistance > 0) {
                        val currentDistance = getPinchDistance(event)
                        zoom += currentDistance - pinchDistance

                        // Example: with a 540 px half width the cap is 4 * 540 = 2160, so
                        // applyZoom gets 0..4 and the scale runs from 1 to 5.
                        zoom = zoom.coerceIn(0.0, MaxZoom * gridWidth)
                        applyZoom(zoom / gridWidth)
                        pinchDistance = currentDistance
                    }
                }
            }
            else -> {
                // Up, pointer-up and cancel end any pinch. The unsent drag is cleared only when
                // the event reports a single pointer, which is the last finger lifting.
                pinchDistance = 0f
                if (currentPointerCount == 1) {
                    pendingDragX = 0.0
                    pendingDragY = 0.0
                }
            }
        }
        // Always consumes the event so the rest of the gesture keeps arriving.
        return true
    }


    private fun getPinchDistance(event: MotionEvent): Float {
        // Uses only pointers 0 and 1, and returns 0 for any other pointer count.
        return if (event.pointerCount == 2) sqrt((event.getX(0) - event.getX(1)).pow(2) + (event.getY(0) - event.getY(1)).pow(2)) else 0f
    }

    private fun applyTranslation(dx: Double, dy: Double) {
        // Both axes are halved, and y is negated so that dragging down sends a negative value.
        scenePropertiesInterface.setProperty(AudioSceneDataType.TRANSLATION, doubleArrayOf(dx / 2, -dy / 2, 0.0))
    }

    private fun rotateBy90() {
        // The modulo wraps 270 + 90 back to 0.
        rotation = (rotation + 90) % 360
        scenePropertiesInterface.setProperty(AudioSceneDataType.ROTATION, rotation)
    }

    private var discarded = false
    /**
     * Stores the rectangle as fractions of the host view. Example: host 1080x1920, grid 574x1000
     * and radius 20 give l = 273 and t = 480, so the rectangle is about (0.253, 0.25, 0.747,
     * 0.75).
     */
    private fun updateCropRect(gridWidth: Int, gridHeight: Int) = view?.let {
        val (hostWidth, hostHeight) = it.width.toFloat() to it.height.toFloat()
        val l = (hostWidth - gridWidth + cropGridView.circleRadius * 2) / 2f
        val t = (hostHeight - gridHeight + cropGridView.circleRadius * 2) / 2f
        cropRect = RectF(l / hostWidth, t / hostHeight, (hostWidth - l) / hostWidth, (hostHeight - t) / hostHeight)
        scenePropertiesInterface.setProperty(AudioSceneDataType.CROP_RECT, cropRect!!)
        Unit
    }

    /**
     * x and y get the same factor, and z stays at 1.
     */
    private fun applyZoom(newScale: Double) = scenePropertiesInterface.setProperty(AudioSceneDataType.SCALE, doubleArrayOf(1 + newScale, 1 + newScale, 1.0))

    override fun onBackPressed(): Boolean {
        // Hands back the kept adjustment when this is not a plain back press, the user already
        // chose to discard, or the scene still matches it. Otherwise it asks first and returns
        // false.
        if (!isBackPressAndNotNextClick || discarded || sceneAdjustment == scenePropertiesInterface.getProperty(AudioSceneDataType.SCENE_ADJUSTMENT)) {
            onSceneAdjustmentChangedListener?.invoke(sceneAdjustment)
            return true
        }
        showDiscardConfirmationDialog()
        return false
    }

    private fun showDiscardConfirmationDialog() {
        BaseDialog.showConfirmation(context, resourceProvider.getString(com.dorririx.common.R.string.discard_changes), resourceProvider.getString(com.dorririx.common.R.string.sure_to_discard_changes), resourceProvider.getString(com.dorririx.common.R.string.discard), resourceProvider.getString(com.dorririx.common.R.string.cancel), false, object : EventListenerBase() {
            override fun notifyFirst(vararg data: Any?) {
                GlobalScope.launch(Dispatchers.Main) {
                    // Set before closing so that onBackPressed, if reached again, goes straight to
                    // the listener instead of showing the dialog again.
                    discarded = true
                    closeFragment()
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view) {
            backButton -> closeFragment()
            doneButton -> {
                // If the scene reports no adjustment, the fragment stays open.
                sceneAdjustment = scenePropertiesInterface.getProperty(AudioSceneDataType.SCENE_ADJUSTMENT) ?: return
                closeFragment(false)
            }
            rotateButton -> {
                rotateBy90()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentName = "AdjustMedia"
        // Needs the arguments that newInstance sets, and falls back to a default SceneAdjustment
        // when none was stored.
        sceneAdjustment = arguments!!.getParcelable<SceneAdjustment>("scene_adjustment") ?: SceneAdjustment()
        val mediumAxis = DimensionUtils.getScreenWidth() / 2
        val geometry = sceneAdjustment.sceneGeometry
        // Converts the stored scale back to pixels: zoom[0] = 1.5 with a 540 px half width
        // gives zoom = 270.
        zoom = (geometry.zoom[0] - 1) * mediumAxis
        // Turns the stored translation fractions back into pixels of half the screen width and
        // height.
        pendingDragX = geometry.translateByInfo[0] * mediumAxis
        pendingDragY = geometry.translateByInfo[1] * (DimensionUtils.getScreenHeight() / 2)
    }

    companion object {
        /**
         * Upper bound on the scale added on top of 1.
         */
        private const val MaxZoom = 4

        /**
         * Only the adjustment goes into the arguments bundle. The interface and listener are set
         * on the instance directly.
         */
        fun newInstance(sceneAdjustment: SceneAdjustment, scenePropertiesInterface: ScenePropertiesInterface, onSceneAdjustmentChangedListener: ((SceneAdjustment) -> Unit)?) = AdjustMediaFragment().apply {
            arguments = bundleOf("scene_adjustment" to sceneAdjustment)
            this.scenePropertiesInterface = scenePropertiesInterface
            this.onSceneAdjustmentChangedListener = onSceneAdjustmentChangedListener
        }
    }
}
