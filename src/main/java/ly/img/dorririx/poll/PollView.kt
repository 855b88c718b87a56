/*
 * Shows a poll either as a live child view or, in NON_INTERACTABLE state, as a sticker drawn
 * through the PollConfig matrix, which one- and two-finger gestures move, scale and rotate.
 * Touches pass through ScaledMotionEventWrapper, which maps raw coordinates into content space
 * using the current scale and translation. onTouchEvent then edits config.matrix in place, so that
 * matrix is the state shared by onDraw, hitTest and the companion helpers. The view child,
 * questionEditText and options are lateinit and must be set before initialize(), applyState() or
 * submitQuestion() run. initialize() creates the corner rects and paint, reads the screen size and
 * then calls updateLayoutSize(), which fixes the base size, the scale limits and a centered
 * starting matrix once. The companion builds the template-specific subclass and turns a matrix
 * into rotation, scale and on-screen position percentages.
 */
package ly.img.dorririx.poll

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.inmobi.koral.enums.PollTemplateType
import com.inmobi.koral.model.PollOption
import com.inmobi.koral.model.PollQuestion
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.listeners.StickerEditCallback
import gg.PollIdGenerator
import iu.EmojiRatingPollView
import iu.StarRatingPollView
import iu.TextChoicePollView
import iu.YesNoPollView
import events.EventCenter
import events.EventIds
import pj.PollConfig
import zt.AngleUtils

/**
 * Subclasses come from createView with a PollConfig whose matrix, dirty flag, question and
 * template this class both reads and rewrites.
 */
open class PollView(context: Context, val config: PollConfig) : LinearLayout(context) {

    /**
     * EDITABLE and INTERACTABLE keep view attached as a child; NON_INTERACTABLE detaches it so
     * this view draws it as a sticker and handles its touches.
     */
    enum class State {
        EDITABLE, NON_INTERACTABLE, INTERACTABLE
    }

    lateinit var view: View
    lateinit var questionEditText: EditText
    /**
     * Must run after view is assigned, since updateLayoutSize reads view.width and view.height;
     * screenWidth and screenHeight are set first because the scale limits computed there depend on
     * them.
     */
    fun initialize() {
        rectTopRight = RectF()
        rectBottomRight = RectF()
        rectBottomLeft = RectF()
        rectTopLeft = RectF()
        paint = Paint()
        paint!!.color = 0x66FFFFFF
        paint!!.isAntiAlias = true
        paint!!.isDither = true
        paint!!.style = Paint.Style.STROKE
        displayMetrics = this.resources.displayMetrics
        screenWidth = displayMetrics!!.widthPixels
        screenHeight = displayMetrics!!.heightPixels
        // Two fingers closer than 6 dp do not start a pinch in onTouchEvent.
        minPinchDistance = DimensionUtils.dpToPxFloat(6f)
        updateLayoutSize()
        // ViewGroups skip onDraw by default; without this drawSticker would never run.
        setWillNotDraw(false)
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // A confirmed single tap only records the mapped event in the shared wrapper; no
                // transform follows from it.
                if (lastEvent == null) {
                    lastEvent = ScaledMotionEventWrapper()
                }
                lastEvent!!.setEvent(e, scale, translationX, translationY)
                return super.onSingleTapConfirmed(e)
            }
        })
    }

    init {
        gravity = Gravity.CENTER
    }

    private var lastEvent: ScaledMotionEventWrapper? = null
    private var gestureDetector: GestureDetector? = null

    open fun submitQuestion() {
        // Reads the lateinit options and the current field text, so both must be set; the new
        // question replaces whatever config held before.
        config.question = PollQuestion("1", questionEditText.text.toString(), 1, options, config.template.type)
        config.viewWidth = view.getWidth()
    }

    private var displayMetrics: DisplayMetrics? = null
    protected lateinit var state: State

    /**
     * Sets the state of the Poll, and updates the UI accordingly.
     * @param state State of the Poll in the UI.
     */
    open fun applyState(state: State) {

        // Only NON_INTERACTABLE lets onTouchEvent handle touches; in the other two states it
        // returns false at once and the attached child receives input as usual.
        this.state = state
        when (this.state) {
            PollView.State.INTERACTABLE -> {
                questionEditText.isEnabled = false
                takesTouchEvent = false
                attachView()
            }
            PollView.State.NON_INTERACTABLE -> {
                questionEditText.isEnabled = false
                takesTouchEvent = true
                detachView()
            }
            PollView.State.EDITABLE -> {
                questionEditText.isEnabled = true
                takesTouchEvent = false
                attachView()
            }
            else -> {
            }
        }
    }
    protected lateinit var options: List<PollOption>

    /**
     * The parent check keeps a second addView from throwing when the child is already attached.
     */
    private fun attachView() {
        if (view.parent == null) {
            this.addView(view)
        }
    }

    private fun detachView() {
        this.removeView(view)
    }

    /**
     * Returns true only when it had to overwrite the field. A null question compares unequal to
     * any text, so the field is then set from null and true comes back.
     */
    open fun resetQuestionText(): Boolean {
        if (questionEditText.text.toString() != config.question?.text) {
            questionEditText.setText(config.question?.text)
            return true
        }
        return false
    }

    open fun hasQuestion(): Boolean {
        // Whitespace-only text counts as no question.
        return !questionEditText.text.toString().isBlank()
    }


    /**
     * Pivot for pinch scaling and rotation, in content coordinates; updateMid sets it and pinch
     * translation shifts it.
     */
    var mid = PointF()
    /**
     * Pinch midpoint and finger spacing from the previous move; each move scales by the ratio to
     * them and then replaces them.
     */
    private var startMid: PointF? = null
    private var startDistance = 0f

    private var lastAngle = 0f
    private var rotation = 0f
    private var scaling = false
    private var lastDistance = 0f
    private var rotating = false
    private var startAngle = 0f
    private var dragging = false
    private var translationX = 0f
    private var translationY = 0f
    private var scale = 1f
    /**
     * Half of the unscaled view diagonal; the rotate gesture divides finger distance by it to
     * compare against minScale and maxScale.
     */
    private var halfDiagonal = 0.0
    private var baseWidth = 0f
    var takesTouchEvent = true
    private var needsLayout = true
    private var initialized = false
    private var inEdit = true

    private var editCallback: StickerEditCallback ? = null

    private var minPinchDistance = 0f
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Defaults only until updateLayoutSize derives the limits from the view and screen size.
     */
    private var minScale = 0.5f
    private var maxScale = 1.2f

    // parent view
    private var parentView: View? = null

    /**
     * Distance from the first pointer to mid, used as the radius of the rotate gesture.
     */
    private fun distanceToMid(event: ScaledMotionEventWrapper): Float {
        val x = event.getScaledX(0)
        val y = event.getScaledY(0)
        return Math.hypot(x.toDouble() - mid.x, y.toDouble() - mid.y).toFloat()
    }

    var matrixValues = FloatArray(9)
    /**
     * Draws the detached view through config.matrix followed by the caller's offset and zoom, then
     * stores the four transformed corners for the bounds checks. Example: with an identity config
     * matrix, dx 10 and canvasScale 2, content point (0,0) lands at (20,0).
     */
    fun drawSticker(canvas: Canvas, canvasScale: Float, dx: Float, dy: Float) {
        matrix.set(config.matrix)
        matrix.postTranslate(dx, dy)
        matrix.postScale(canvasScale, canvasScale)
        // The view must not be a child here, or the framework would also draw it in its normal
        // place.
        detachView()
        canvas.save()
        // setMatrix replaces the canvas transform rather than combining with it, so everything
        // drawn until restore uses only the sticker matrix.
        canvas.setMatrix(matrix)

        this.view.measure(canvas.width, canvas.height)
        this.view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        this.view.draw(canvas)
        canvas.restore()
        // fValues holds corner pairs in the order top-left, top-right, bottom-left, bottom-right,
        // each the image of a view corner under config.matrix without the drawing offset or zoom.
        // Example: translation (100,50), scale 1, no rotation and size 200×80 give top-right
        // (300,50) and bottom-right (300,130).
        config.matrix.getValues(matrixValues)
        fValues[0] = matrixValues[Matrix.MTRANS_X]
        fValues[1] = matrixValues[Matrix.MTRANS_Y]
        fValues[2] = matrixValues[Matrix.MSCALE_X] * viewWidth + fValues[0]
        fValues[3] = matrixValues[Matrix.MSKEW_Y] * viewWidth + fValues[1]
        fValues[4] = matrixValues[Matrix.MSKEW_X] * viewHeight + fValues[0]
        fValues[5] = matrixValues[Matrix.MSCALE_Y] * viewHeight + fValues[1]
        fValues[6] = matrixValues[Matrix.MSCALE_X] * viewWidth + matrixValues[Matrix.MSKEW_X] * viewHeight + fValues[0]
        fValues[7] = matrixValues[Matrix.MSKEW_Y] * viewWidth + matrixValues[Matrix.MSCALE_Y] * viewHeight + fValues[1]
        // Dividing by the zoom keeps the outline about one dp wide on screen; density 3 at zoom
        // 1.5 gives a stroke of 2.
        paint!!.strokeWidth = displayMetrics!!.density / canvasScale
        if (rectTopRight != null) {
            // Each corner rect collapses to a single point, with left equal to right and top equal
            // to bottom; isInsideBounds widens the bottom-right one into a touch target.
            rectTopRight!![fValues[2], fValues[3], fValues[2]] = fValues[3]
        }
        if (rectBottomRight != null) {
            rectBottomRight!![fValues[6], fValues[7], fValues[6]] = fValues[7]
        }
        if (rectTopLeft != null) {
            rectTopLeft!![fValues[0], fValues[1], fValues[0]] = fValues[1]
        }
        if (rectBottomLeft != null)
            rectBottomLeft!![fValues[4], fValues[5], fValues[4]] = fValues[5]

        canvas.save()
        canvas.scale(canvasScale, canvasScale)
        canvas.translate(dx, dy)
        canvas.restore()
    }

    /**
     * Copies question, template and options into the existing config object rather than replacing
     * it, so the matrix and other fields this view holds stay as they are.
     */
    fun setPollConfig(pollConfig: PollConfig) {
        config.question = pollConfig.question
        config.template = pollConfig.template
        config.options = pollConfig.options
    }

    private var mirrored = false

    /**
     * While a pinch is in progress the external scale is pinned to 1 and no redraw is posted, so
     * pointer mapping stays stable during the gesture.
     */
    fun setScale(scale: Float) {
        if (scaling) {
            this.scale = 1f
        } else {
            this.scale = scale
            postInvalidate()
        }

    }

    /**
     * Adds up rotationX and rotationY from this view through every ancestor below the root. Angles
     * are divided by 180 so AngleUtils.quadrant works in half-turns; the view counts as mirrored
     * when it reports 1 for exactly one axis, since flipping both axes cancels out.
     */
    private fun isMirrored(): Boolean {
        var px = rotationX
        var py = rotationY
        val top = rootView
        var curV = parent as View?
        var lastV: View? = null
        // The lastV comparison stops the walk if a view turns out to be its own parent.
        while (curV != null && curV !== top && curV !== lastV) {
            px += curV.rotationX
            py += curV.rotationY
            lastV = curV
            curV = curV.parent as View
        }
        val rx = AngleUtils.quadrant(px / 180.0f)
        val ry = AngleUtils.quadrant(py / 180.0f)
        val mirroredX = rx == 1
        val mirroredY = ry == 1
        return (mirroredX && !mirroredY) || (mirroredY && !mirroredX)
    }

    /**
     * Sum of z rotations from this view up to, but excluding, the root. Kotlin % keeps the sign,
     * so a total of -450 gives -90, not 270.
     */
    private val accumulatedRotation: Float
        private get() {
            var rotation = getRotation()
            val top = rootView
            if (parent != null) {
                var curV = parent as View
                var lastV: View? = null
                while (curV !== top && curV !== lastV) {
                    rotation += curV.rotation
                    lastV = curV
                    curV = curV.parent as View
                }
            }
            return rotation % 360
        }

    /**
     * Flips the matrix horizontally around the sticker's center and toggles mirrored, so a second
     * call undoes the first.
     */
    private fun mirror() {
        val center = PointF()
        computeCenter(center)
        config.matrix.postScale(-1f, 1f, center.x, center.y)
        mirrored = !mirrored
    }

    /**
     * viewWidth and viewHeight stay -1 until updateLayoutSize records a real size, and a zero-size
     * view also counts as unknown.
     */
    private fun isSizeKnown(): Boolean {
        return viewHeight > 0 && viewWidth > 0
    }

    /**
     * Builds the corners as images of (0,0), (w,0), (w,h) and (0,h) under config.matrix, in order
     * around the edge as isPointInQuad needs, and tests the mapped first pointer against them.
     */
    private fun hitTest(event: ScaledMotionEventWrapper): Boolean {
        val m = config.matrix
        if (m == null) {
            return false
        }
        val values = FloatArray(9)
        m.getValues(values)
        val x1 = values[Matrix.MTRANS_X]
        val y1 = values[Matrix.MTRANS_Y]
        val x2 = values[Matrix.MSCALE_X] * viewWidth + x1
        val y2 = values[Matrix.MSKEW_Y] * viewWidth + y1
        val x3 = values[Matrix.MSCALE_X] * viewWidth + values[Matrix.MSKEW_X] * viewHeight + x1
        val y3 = values[Matrix.MSKEW_Y] * viewWidth + values[Matrix.MSCALE_Y] * viewHeight + y1
        val x4 = values[Matrix.MSKEW_X] * viewHeight + x1
        val y4 = values[Matrix.MSCALE_Y] * viewHeight + y1
        val xs = floatArrayOf(x1, x2, x3, x4)
        val ys = floatArrayOf(y1, y2, y3, y4)
        return isPointInQuad(xs, ys, event.getScaledX(0), event.getScaledY(0))
    }

    private fun isMatrixValid(matrix: Matrix): Boolean {
        return true
    }

    /**
     * Accepts the first pointer inside a 40-pixel square centered on the bottom-right corner
     * point. Needs initialize() to have created rectBottomRight and drawSticker to have filled it.
     */
    private fun isInsideBounds(event: ScaledMotionEventWrapper): Boolean {
        val offset = -20f
        val left = rectBottomRight!!.left + offset
        val top = rectBottomRight!!.top + offset
        val offsetInc = 20f
        val right = rectBottomRight!!.right + offsetInc
        val bottom = rectBottomRight!!.bottom + offsetInc
        return event.getScaledX(0) >= left && event.getScaledX(0) <= right && event.getScaledY(0) >= top && event.getScaledY(0) <= bottom
    }

    /**
     * The center is the midpoint of the diagonal from the image of (0,0) to the image of (w,h),
     * which holds for any affine matrix; with a null matrix out is left unchanged. Example:
     * translation (100,50), size 200×80 and no rotation give (200,90).
     */
    private fun computeCenter(out: PointF) {
        val m = config.matrix
        if (m == null) {
            return
        }

        val values = FloatArray(9)
        m.getValues(values)
        val x1 = values[Matrix.MTRANS_X]
        val y1 = values[Matrix.MTRANS_Y]
        val x3 = values[Matrix.MSCALE_X] * viewWidth + values[Matrix.MSKEW_X] * viewHeight + x1
        val y3 = values[Matrix.MSKEW_Y] * viewWidth + values[Matrix.MSCALE_Y] * viewHeight + y1
        out[(x1 + x3) / 2] = (y1 + y3) / 2
    }

    /**
     * Sets mid halfway between the sticker's top-left corner and the first pointer, so the pinch
     * pivot lies between the grab point and the sticker origin.
     */
    private fun updateMid(event: ScaledMotionEventWrapper) {
        val m = config.matrix ?: return

        val values = FloatArray(9)
        m.getValues(values)
        val x1 = values[Matrix.MTRANS_X]
        val y1 = values[Matrix.MTRANS_Y]
        mid[(x1 + event.getScaledX(0)) / 2] = (y1 + event.getScaledY(0)) / 2
    }

    /**
     * Average of the two pointers, or null for any other pointer count.
     */
    private fun midPoint(event: ScaledMotionEventWrapper): PointF? {
        if (event.pointerCount == 2) {
            val x = event.getScaledX(0) + event.getScaledX(1)
            val y = (event.getScaledY(0) + event.getScaledY(1)) / 2
            return PointF(x / 2, y)
        }
        return null
    }

    var lastX = 0f
        private set
    var lastY = 0f
        private set
    private var viewWidth = -1
    private var viewHeight = -1
    private val matrix = Matrix()
    private var rectTopRight: RectF? = null
    private var rectBottomRight: RectF? = null
    private var rectTopLeft: RectF? = null
    private var rectBottomLeft: RectF? = null

    private var paint: Paint? = null

    /**
     * Straight-line distance between the two pointers, or 0 for any other pointer count. Example:
     * (0,0) and (3,4) give 5.
     */
    private fun pointerSpacing(event: ScaledMotionEventWrapper): Float {
        var spacing = 0f
        if (event.pointerCount == 2) {
            val x = event.getScaledX(0) - event.getScaledX(1)
            val y = (event.getScaledY(0) - event.getScaledY(1)).toDouble()
            spacing = Math.sqrt(x * x + y * y).toFloat()
        }
        return spacing
    }

    // The point is inside when the four triangles it forms with the edges add up to the quad's area.
    private fun isPointInQuad(xs: FloatArray, ys: FloatArray, tx: Float, ty: Float): Boolean {
        val a = Math.hypot(xs[0].toDouble() - xs[1], ys[0].toDouble() - ys[1])
        val b = Math.hypot(xs[1].toDouble() - xs[2], ys[1].toDouble() - ys[2])
        val c = Math.hypot(xs[3].toDouble() - xs[2], ys[3].toDouble() - ys[2])
        val d = Math.hypot(xs[0].toDouble() - xs[3], ys[0].toDouble() - ys[3])
        val p = Math.hypot(tx.toDouble() - xs[0], ty.toDouble() - ys[0])
        val q = Math.hypot(tx.toDouble() - xs[1], ty.toDouble() - ys[1])
        val r = Math.hypot(tx.toDouble() - xs[2], ty.toDouble() - ys[2])
        val s = Math.hypot(tx.toDouble() - xs[3], ty.toDouble() - ys[3])
        val p1 = (a + p + q) / 2
        val p2 = (b + q + r) / 2
        val p3 = (c + r + s) / 2
        val p4 = (d + s + p) / 2
        val area = Math.sqrt(p1 * (p1 - a) * (p1 - p) * (p1 - q)) +
                Math.sqrt(p2 * (p2 - b) * (p2 - q) * (p2 - r)) +
                Math.sqrt(p3 * (p3 - c) * (p3 - r) * (p3 - s)) +
                Math.sqrt(p4 * (p4 - d) * (p4 - s) * (p4 - p))

        // a*b is the product of two adjacent sides, which equals the quad's area when the corners
        // form a rectangle; the point counts as inside when the four Heron triangle areas differ
        // from it by less than half a square pixel. Example: for a 10×10 square the center yields
        // four triangles of 25, totalling 100, which matches.
        val abcd = a * b
        return Math.abs(abcd - area) < 0.5
    }

    var fValues = FloatArray(8)

    /**
     * Angle in degrees from the sticker's top-left corner to the first pointer, in the (-180,180]
     * range that atan2 gives.
     */
    private fun rotationToStartPoint(event: ScaledMotionEventWrapper, st: Int = 0): Float {
        val m = config.matrix
        val values = FloatArray(9)
        m.getValues(values)
        val x = values[Matrix.MTRANS_X]
        val y = values[Matrix.MTRANS_Y]
        return Math.toDegrees(Math.atan2(event.getScaledY(0).toDouble() - y, event.getScaledX(0).toDouble() - x))
                .toFloat()
    }

    /**
     * Angle of the line from the second pointer to the first, in degrees. A horizontal pair with
     * the first pointer on the right gives 0, which onTouchEvent cannot tell apart from a missing
     * second pointer.
     */
    private fun angleBetweenPointers(event: ScaledMotionEventWrapper): Float {
        var angle = 0f
        if (event.pointerCount == 2) {
            val x = event.getScaledX(0) - event.getScaledX(1)
            val y = event.getScaledY(0) - event.getScaledY(1)
            angle = Math.toDegrees(Math.atan2(y.toDouble(), x.toDouble())).toFloat()
        }
        return angle
    }

    /**
     * Acts only while the matrix still equals the default from PollIdGenerator, and then
     * translates so the view sits centered on screen. Example: screen width 1080 and view width
     * 400 give lastX 340.
     */
    private fun centerMatrix() {
        if (config.matrix == PollIdGenerator.defaultMatrix()) {
            lastX = (screenWidth - view.width) / 2f
            lastY = (screenHeight - view.height) / 2f
            config.centerX = lastX
            config.centerY = lastY
            val values = FloatArray(9)
            config.matrix.getValues(values)
            config.matrix.setTranslate(lastX, lastY)
        }
    }

    /**
     * Example: a 300×400 view has a diagonal of 500 and a halfDiagonal of 250.
     */
    private fun updateHalfDiagonal() {
        halfDiagonal = Math.hypot(viewWidth.toDouble(), viewHeight.toDouble()) / 2
    }

    @Synchronized
    protected fun updateLayoutSize() {
        val newViewWidth = view.width
        val newViewHeight = view.height
        val ratioX = viewWidth.toFloat() / viewHeight
        val ratioN = newViewWidth.toFloat() / newViewHeight
        if (!initialized) {
            initialized = true
            needsLayout = false
            viewWidth = newViewWidth
            viewHeight = newViewHeight
            updateHalfDiagonal()
            if (viewWidth >= viewHeight) {
                // The limits come from the longer side against an eighth of the screen width and
                // the full screen width. Example: screen width 1080 and width 400 give minScale
                // 135/400 = 0.3375 and maxScale 1080/400 = 2.7; a side under 135 px keeps minScale
                // 1, and one wider than the screen keeps maxScale 1.
                minScale = if (viewWidth < screenWidth / 8f) 1f else 1f * (screenWidth / 8f) / viewWidth
                maxScale = if (viewWidth > screenWidth) 1f else 1f * screenWidth / viewWidth
            } else {
                minScale = if (viewHeight < screenWidth / 8f) 1f else 1f * (screenWidth / 8f) / viewHeight
                maxScale = if (viewHeight > screenWidth) 1f else 1f * screenWidth / viewHeight
            }
            baseWidth = newViewWidth.toFloat()
            if (config.matrix == null || !config.dirty) {
                if (config.matrix == null) {
                    config.matrix = Matrix()
                } else {
                    config.matrix.reset()
                }
                config.matrix.postScale(1f, 1f, newViewWidth.toFloat() / 2, newViewHeight.toFloat() / 2)
                // Counters the ancestors' rotation so the sticker appears upright; an accumulated
                // 30 degrees gives a 330 degree rotation here.
                config.matrix.postRotate(360 - accumulatedRotation)
                config.dirty = true
                config.matrix.postTranslate(
                        (DimensionUtils.displayMetrics.widthPixels - newViewWidth * 1f) / 2,
                        (DimensionUtils.displayMetrics.heightPixels - newViewHeight * 1f) / 2
                )
                invalidate()
            }

            if (isMirrored()) {
                mirror()
            }
            postInvalidate()
        } else if (needsLayout && ratioX != ratioN) {
            needsLayout = false
            viewWidth = (newViewWidth * (viewHeight.toDouble() / newViewHeight)).toInt()
            postInvalidate()
        }
    }

    var operationListener: OperationListener? = null

    fun setOnEditCallBack(onEditCallBack: StickerEditCallback?) {
        editCallback = onEditCallBack
    }

    /**
     * Leaving edit mode clears every gesture flag, so later move events change nothing until a new
     * ACTION_DOWN hits the sticker.
     */
    fun setInEdit(inEdit: Boolean) {
        this.inEdit = inEdit
        if (!inEdit) {
            rotating = false
            dragging = false
            scaling = false
        }
        invalidate()
    }

    /**
     * Also redraws parentView, which is set only while attached to a window.
     */
    override fun invalidate() {
        super.invalidate()
        if (parentView != null) {
            (parentView as View).invalidate()
        }
    }

    /**
     * A view with no parent, or with a disabled parent, reports itself disabled, so onTouchEvent
     * ignores touches then.
     */
    override fun isEnabled(): Boolean {
        val parentView = parent as View?
        return parentView != null && parentView.isEnabled() && super.isEnabled()
    }

    override fun postInvalidate() {
        super.postInvalidate()
        if (parentView != null) {
            (parentView!!).postInvalidate()
        }
    }

    override fun onAttachedToWindow() {
        parentView = parent as View?
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        parentView = null
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until the size is known. In EDITABLE and INTERACTABLE the view shows
        // as an ordinary child instead.
        if (isSizeKnown() && state == State.NON_INTERACTABLE) {
            // While the matrix is still the default, the sticker is centered before it is painted.
            centerMatrix()
            drawSticker(canvas, scale, translationX, translationY)
        }
    }

    /**
     * Returns whether the event was consumed. A false result on ACTION_DOWN, when the touch misses
     * the sticker, means Android sends no further events of that gesture here. Each event reuses
     * one wrapper, so all coordinates below are in content space.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(rawEvent: MotionEvent): Boolean {
        if (!isEnabled) return false

        if (!takesTouchEvent) {
            return false
        }
        if (lastEvent == null) {
            lastEvent = ScaledMotionEventWrapper()
        }
        var dirty = false
        lastEvent!!.setEvent(rawEvent, scale, translationX, translationY)
        val event = lastEvent!!

        when (event.action) {
            // A drag starts only when the first finger lands inside the transformed sticker.
            MotionEvent.ACTION_DOWN -> if (hitTest(event)) {
                dirty = true
                dragging = true
                lastX = event.getScaledX(0)
                lastY = event.getScaledY(0)
            }
            MotionEvent.ACTION_MOVE -> {
                editCallback?.let {
                    it.onStickerEvent(StickerEditCallback.StickerEditCodes.MOVE, this@PollView)
                }
                // Any move marks the config matrix as user-changed, even one that alters nothing.
                config.dirty = true
                if (scaling) {
                    var scale = 1f
                    val pointerSpacing = pointerSpacing(event)
                    // Scale is the ratio to the spacing at the previous move, and spacings under
                    // minPinchDistance leave it at 1. Example: 200 px last time and 220 px now
                    // scale by 1.1, and 220 becomes the new reference.
                    if (pointerSpacing != 0f && pointerSpacing >= minPinchDistance) {
                        scale = pointerSpacing / startDistance
                    }
                    var translation: PointF? = null
                    var currentMid: PointF? = PointF(0f, 0f)
                    val defaultTranslation = PointF(0f, 0f)
                    // With two pointers the sticker follows the movement of their midpoint; with
                    // one it does not move.
                    if (event.pointerCount == 2) {
                        currentMid = midPoint(event)
                        if (currentMid != null) {
                            val start = startMid
                            if (start != null) {
                                defaultTranslation.x = currentMid.x - start.x
                                defaultTranslation.y = currentMid.y - start.y
                                translation = defaultTranslation
                            }
                        }
                    } else {
                        translation = defaultTranslation
                    }
                    lastDistance = distanceToMid(event)
                    val temp = Matrix(config.matrix)
                    val rotation = angleBetweenPointers(event)
                    // Rotation is the change in finger angle applied around mid, and only when
                    // neither angle is exactly 0.
                    if (rotation != 0f && startAngle != 0f) {
                        val delta = rotation - startAngle
                        temp.postRotate(delta, mid.x, mid.y)
                        if (isMatrixValid(temp)) {
                            val values = FloatArray(9)
                            temp.getValues(values)
                            // this.rotation is the matrix angle in radians from its skew and scale
                            // entries; 0.120 rad is about 6.9 degrees.
                            this.rotation = Math.atan2(values[Matrix.MSKEW_X].toDouble(), values[Matrix.MSCALE_X].toDouble())
                                    .toFloat()
                            // Small angles snap back to no rotation
                            if (this.rotation < -0.120 || this.rotation > 0.120) {
                                config.matrix.postRotate(delta, mid.x, mid.y)
                                startAngle = rotation
                            } else {
                                // Rebuilds the matrix from its MSCALE and MTRANS entries alone, so
                                // the skew entries that carry rotation become 0; startAngle is
                                // left as it was.
                                val current = FloatArray(9)
                                config.matrix.getValues(current)
                                config.matrix.setRotate(0f,
                                        current[Matrix.MTRANS_X]  + current[Matrix.MSCALE_X] / 2,
                                        current[Matrix.MTRANS_Y]  + current[Matrix.MSCALE_Y] / 2)
                                config.matrix.setScale(current[Matrix.MSCALE_X], current[Matrix.MSCALE_Y])
                                config.matrix.postTranslate(current[Matrix.MTRANS_X], current[Matrix.MTRANS_Y])
                            }
                        }
                    }
                    if (translation != null) {
                        temp.postTranslate(translation.x, translation.y)
                        if (isMatrixValid(temp)) {
                            config.matrix.postTranslate(translation.x, translation.y)
                            // Moving mid with the sticker keeps the scale pivot under the fingers.
                            mid.x += translation.x
                            mid.y += translation.y
                        }
                    }
                    temp.postScale(scale, scale, mid.x, mid.y)
                    if (isMatrixValid(temp)) {
                        config.matrix.postScale(scale, scale, mid.x, mid.y)
                        // After scaling, the current midpoint and spacing become the reference for
                        // the next move.
                        startMid = currentMid
                        startDistance = pointerSpacing;
                    }
                    invalidate()
                    dirty = true
                } else if (rotating) {
                    var newScale = 1f
                    // The change in angle around the top-left corner is doubled before it is
                    // applied around mid.
                    val rotation = (rotationToStartPoint(event) - lastAngle) * 2f
                    config.matrix.postRotate(rotation, mid.x, mid.y)
                    lastAngle = rotationToStartPoint(event)
                    val ratio = distanceToMid(event) / lastDistance
                    // Resizing stops at the limits: when distance to mid over halfDiagonal is at
                    // or below minScale and still shrinking, or at or above maxScale and still
                    // growing, the scale stays 1, and the gesture ends unless the finger is near
                    // the bottom-right corner. Example: halfDiagonal 250, minScale 0.5 and a
                    // shrinking distance of 120 give 0.48, so no scaling.
                    if ((distanceToMid(event) / halfDiagonal <= minScale && ratio < 1)
                            || (distanceToMid(event) / halfDiagonal >= maxScale && ratio > 1)) {
                        if (!isInsideBounds(event = event)) {
                            rotating = false
                        }
                    } else {
                        lastDistance = distanceToMid(event)
                        newScale = ratio
                    }
                    config.matrix.postScale(newScale, newScale, mid.x, mid.y)
                    invalidate()
                    dirty = true
                } else if (dragging) {
                    val sx = event.getScaledX(0)
                    val sy = event.getScaledY(0)
                    // The callback sees the new point in lastX and lastY; the old values are then
                    // put back so the translation below is the step from the previous point.
                    // Example: previous (100,100) and finger at (110,95) move the sticker by
                    // (10,-5).
                    val previousX = lastX
                    val previousY = lastY
                    lastX = sx
                    lastY = sy
                    editCallback ?. onStickerEvent(StickerEditCallback.StickerEditCodes.MOVE, this)
                    lastX = previousX
                    lastY = previousY
                    val temp = Matrix(config.matrix)
                    temp.postTranslate(sx - lastX, sy - lastY)
                    if (isMatrixValid(temp)) {
                        config.matrix.postTranslate(sx - lastX, sy - lastY)
                        lastX = sx
                        lastY = sy
                        updateMid(event)
                        invalidate()
                    }
                    // Listeners get the latest position with false while the drag goes on;
                    // ACTION_UP sends true together with this view.
                    EventCenter.getInstance().post(
                            EventIds.STICKER_TRANSFORM,
                            lastX,
                            lastY,
                            false
                    )
                    dirty = true
                }
            }
            MotionEvent.ACTION_UP -> {
                // Lifting the last finger ends every gesture.
                rotating = false
                dragging = false
                scaling = false
                EventCenter.getInstance().post(EventIds.STICKER_TRANSFORM, lastX, lastY, true, this)
                editCallback ?. onStickerEvent(StickerEditCallback.StickerEditCodes.FINGERUP, this)
            }
            else -> {
                // action is masked, so this matches a second finger of any index. A pinch starts
                // only from an ongoing drag with fingers more than minPinchDistance apart, and the
                // one-finger drag ends either way.
                if (event.action == MotionEvent.ACTION_POINTER_DOWN) {
                    if (pointerSpacing(event) > minPinchDistance && dragging) {
                        startDistance = pointerSpacing(event)
                        startMid = midPoint(event)
                        scaling = true
                        updateMid(event)
                        startAngle = angleBetweenPointers(event)
                    } else {
                        scaling = false
                    }
                    dragging = false
                    rotating = false
                }
                // Every other action, including cancel and a pointer going up, counts as consumed;
                // a pointer going up leaves the gesture flags unchanged.
                dirty = true
            }
        }
        // The listener runs only for consumed events.
        if (operationListener != null && dirty) {
            operationListener!!.onOperationChanged()
        }

        return dirty
    }

    /**
     * The translation is kept in this class and not passed to View, so the framework does not
     * shift the view; it is the offset used by drawSticker and the touch mapping.
     */
    override fun setTranslationX(translationX: Float) {
        this.translationX = translationX
        postInvalidate()
    }

    override fun setTranslationY(translationY: Float) {
        this.translationY = translationY
        postInvalidate()
    }

    override fun getTranslationX(): Float {
        return translationX
    }

    override fun getTranslationY(): Float {
        return translationY
    }

    /**
     * Called after each consumed touch event.
     */
    interface OperationListener {
        fun onOperationChanged()
    }

    /**
     * Maps a MotionEvent into content coordinates by undoing the zoom and then the offset.
     * Example: raw x 300, scale 2 and offset 50 give 100. One instance is reused, so values hold
     * only for the latest setEvent, and reading before any setEvent throws since event is null.
     */
    protected class ScaledMotionEventWrapper {
        private var scale = 0f
        private var offsetX = 0f
        private var offsetY = 0f
        private var event: MotionEvent? = null
        /**
         * Masking drops the pointer index bits, so multi-pointer actions compare equal to their
         * base constants.
         */
        val action: Int
            get() = event!!.action and MotionEvent.ACTION_MASK

        fun getScaledX(index: Int): Float {
            return event!!.getX(index) / scale - offsetX
        }

        fun getScaledY(index: Int): Float {
            return event!!.getY(index) / scale - offsetY
        }

        val pointerCount: Int
            get() = event!!.pointerCount

        fun setEvent(event: MotionEvent, scale: Float, offsetX: Float, offsetY: Float) {
            this.event = event
            this.scale = scale
            this.offsetX = offsetX
            this.offsetY = offsetY
        }
    }

    fun setBoundaryRect(boundaryRect: Rect?) {}

    companion object {
        /**
         * Every template is created INTERACTABLE and takes its question text from config; any
         * other template type leaves pollView null, and the final !! then throws
         * NullPointerException.
         */
        fun createView(context: Context, config : PollConfig): PollView {
            val pollView : PollView ? = when (config.template.templateType) {
                PollTemplateType.YES_NO -> {
                    YesNoPollView(context, config, PollView.State.INTERACTABLE)
                }
                PollTemplateType.EMOJI_RATING -> {
                    EmojiRatingPollView(context, config, PollView.State.INTERACTABLE)
                }
                PollTemplateType.STAR_RATING -> {
                    StarRatingPollView(context, config, PollView.State.INTERACTABLE)
                }
                PollTemplateType.TEXT_CHOICE -> {
                    TextChoicePollView(context, config, State.INTERACTABLE)
                }
                else -> null
            }
            pollView?.resetQuestionText()
            return pollView!!
        }

        /**
         * For a rotation by θ the matrix holds MSKEW_X proportional to -sin θ and MSCALE_X
         * proportional to cos θ, so atan2 gives -θ and the sign flip restores θ; the result is
         * mapped into [0,360). Example: -90 degrees becomes 270.
         */
        fun getRotationDegrees(matrix: Matrix): Double {
            val matrixValues = FloatArray(9)
            matrix.getValues(matrixValues)
            val degrees = Math.atan2(
                    matrixValues[Matrix.MSKEW_X].toDouble(),
                    matrixValues[Matrix.MSCALE_X].toDouble()
                    ).toFloat() * -1f * 180f / Math.PI
            return (degrees % 360.0 + 360.0) % 360.0
        }

        /**
         * Length of the image of the x unit vector, so rotation does not change it. Example: scale
         * 2 rotated 90 degrees gives entries 0 and 2 and a factor of 2.
         */
        fun getScaleFactor(matrix: Matrix): Float {
            val matrixValues = FloatArray(9)
            matrix.getValues(matrixValues)
            return Math.sqrt(
                    (matrixValues[Matrix.MSCALE_X]
                            * matrixValues[Matrix.MSCALE_X]
                            + matrixValues[Matrix.MSKEW_Y]
                            * matrixValues[Matrix.MSKEW_Y]).toDouble()
                    ).toFloat()
        }

        /**
         * Clamps the top-left translation into the display and returns it as percentages of
         * display width and height. Example: on a 1080-wide display, x 540 gives 50.0 and x -30
         * gives 0.0.
         */
        fun getPositionPercent(matrix: Matrix): Array<Double?> {
            val matrixValues = FloatArray(9)
            matrix.getValues(matrixValues)
            val width = DimensionUtils.displayMetrics.widthPixels
            val height = DimensionUtils.displayMetrics.heightPixels
            if (matrixValues[Matrix.MTRANS_X] < 0) matrixValues[Matrix.MTRANS_X] = 0.0f
            if (matrixValues[Matrix.MTRANS_Y] < 0) matrixValues[Matrix.MTRANS_Y] = 0.0f
            if (matrixValues[Matrix.MTRANS_X] > width) matrixValues[Matrix.MTRANS_X] =
                width.toFloat()
            if (matrixValues[Matrix.MTRANS_Y] > height) matrixValues[Matrix.MTRANS_Y] =
                height.toFloat()
            return arrayOf(
                    matrixValues[Matrix.MTRANS_X].toDouble() / width * 100,
                    matrixValues[Matrix.MTRANS_Y].toDouble() / height * 100
            )
        }
    }
}
