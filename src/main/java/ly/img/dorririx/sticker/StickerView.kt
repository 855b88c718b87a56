package ly.img.dorririx.sticker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.dorririx.common.config.StickerPositionConfig
import com.dorririx.core.models.StickerConfigInterface
import com.dorririx.creation.listeners.StickerEditCallback
import events.EventCenter
import events.EventIds
import pj.GifStickerConfig
import pj.ImageStickerConfig
import pj.TextOverlayItem

/**
 * One sticker placed over the story in the editor (an image, a GIF or drawn text): its picture is
 * drawn through its config's matrix. One finger drags it, two fingers scale and turn it; the edit
 * callback hears finger down, move and up, and a tap (CLICK), each with this view. The holder
 * hears when it is picked ([OperationListener]).
 */
class StickerView(context: Context, val config: StickerConfigInterface) : View(context) {

    interface OperationListener {
        fun onStickerSelected(stickerView: StickerView)
    }

    /** Whether the holder shows this sticker at the current position of the story. */
    @JvmField
    var shown = true

    /** The last touch point, in the holder's coordinates. */
    var lastX = 0f
    var lastY = 0f

    private var operationListener: OperationListener? = null
    private var editCallback: StickerEditCallback? = null
    private var inEdit = false
    private var scale = 1f
    private var offsetX = 0f
    private var offsetY = 0f
    private var bitmap: Bitmap? = null
    private var loadedPath: String? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val drawMatrix = Matrix()

    private var dragging = false
    private var moved = false
    private var startSpacing = 0f
    private var startAngle = 0f

    private val placement: Matrix?
        get() = (config as? StickerPositionConfig)?.matrix

    fun setOperationListener(listener: OperationListener?) {
        operationListener = listener
    }

    fun setOnEditCallBack(callback: StickerEditCallback?) {
        editCallback = callback
    }

    fun setInEdit(inEdit: Boolean) {
        this.inEdit = inEdit
        invalidate()
    }

    fun setScale(scale: Float) {
        this.scale = scale
        postInvalidate()
    }

    /** A text sticker just added, whose text the text editor now takes: it is the one in edit. */
    fun openEditor() {
        setInEdit(true)
    }

    /** The file the sticker's picture is read from: the media's caption, or the drawn text. */
    private fun picturePath(): String? = when (config) {
        is ImageStickerConfig -> config.media.caption
        is GifStickerConfig -> config.media.caption
        is TextOverlayItem -> config.path
        else -> null
    }

    private fun picture(): Bitmap? {
        val path = picturePath()
        if (path != loadedPath) {
            loadedPath = path
            bitmap = path?.let { BitmapFactory.decodeFile(it) }
        }
        return bitmap
    }

    /** The picture's bounds on the holder, or null while it has no picture. */
    fun getBounds(): RectF? {
        val picture = picture() ?: return null
        val rect = RectF(0f, 0f, picture.width.toFloat(), picture.height.toFloat())
        composedMatrix().mapRect(rect)
        return rect
    }

    private fun composedMatrix(): Matrix {
        drawMatrix.set(placement ?: Matrix())
        drawMatrix.postTranslate(offsetX, offsetY)
        drawMatrix.postScale(scale, scale)
        return drawMatrix
    }

    override fun onDraw(canvas: Canvas) {
        val picture = picture() ?: return
        canvas.drawBitmap(picture, composedMatrix(), paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (visibility != VISIBLE) return false
        val matrix = placement ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only a touch on the picture starts a gesture; the holder then asks the next one.
                if (getBounds()?.contains(event.x, event.y) != true) return false
                dragging = true
                moved = false
                lastX = event.x
                lastY = event.y
                operationListener?.onStickerSelected(this)
                editCallback?.onStickerEvent(StickerEditCallback.StickerEditCodes.FINGERDOWN, this)
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                startSpacing = spacing(event)
                startAngle = angle(event)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) return false
                moved = true
                if (event.pointerCount >= 2 && startSpacing > 0f) {
                    val midX = (event.getX(0) + event.getX(1)) / 2 / scale - offsetX
                    val midY = (event.getY(0) + event.getY(1)) / 2 / scale - offsetY
                    val spacing = spacing(event)
                    val angle = angle(event)
                    matrix.postScale(spacing / startSpacing, spacing / startSpacing, midX, midY)
                    matrix.postRotate(angle - startAngle, midX, midY)
                    startSpacing = spacing
                    startAngle = angle
                } else {
                    matrix.postTranslate((event.x - lastX) / scale, (event.y - lastY) / scale)
                }
                lastX = event.x
                lastY = event.y
                editCallback?.onStickerEvent(StickerEditCallback.StickerEditCodes.MOVE, this)
                EventCenter.getInstance().post(EventIds.STICKER_TRANSFORM, lastX, lastY, false)
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                startSpacing = 0f
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                EventCenter.getInstance().post(EventIds.STICKER_TRANSFORM, lastX, lastY, true, this)
                editCallback?.onStickerEvent(StickerEditCallback.StickerEditCodes.FINGERUP, this)
                if (!moved && event.actionMasked == MotionEvent.ACTION_UP) {
                    editCallback?.onStickerEvent(StickerEditCallback.StickerEditCodes.CLICK, this)
                }
            }
        }
        return true
    }

    private fun spacing(event: MotionEvent): Float =
        Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()

    private fun angle(event: MotionEvent): Float =
        Math.toDegrees(Math.atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()

    /** The holder's offset is kept and drawn through the matrix; the view itself stays in place. */
    override fun setTranslationX(translationX: Float) {
        offsetX = translationX
        postInvalidate()
    }

    override fun setTranslationY(translationY: Float) {
        offsetY = translationY
        postInvalidate()
    }

    override fun getTranslationX(): Float = offsetX

    override fun getTranslationY(): Float = offsetY
}
