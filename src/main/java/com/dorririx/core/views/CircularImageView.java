/*
 * Draws a bitmap clipped to a circle, with an optional ring border, by filling a circle with a
 * Paint whose BitmapShader carries a transform matrix. updateTransform builds that matrix from the
 * fitted image bounds, the user zoom and the pan offsets, and it is re-run from onMeasure,
 * setBitmap and the gesture callbacks. Pinch zoom and drag panning are turned on through styled
 * attributes read at construction. onTouchEvent routes qualifying two-pointer events to the scale
 * detector and the rest to the gesture detector. A caller can instead supply its own matrix with
 * setTransformMatrix, which switches to MATRIX mode and stops the automatic transform.
 */
package com.dorririx.core.views;

import com.dorririx.common.utils.DimensionUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorririx.core.R;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.geometry.CircleGeometry;

import java.util.List;
import java.util.Locale;

public class CircularImageView extends AppCompatImageView implements View.OnTouchListener {
    private static final String TAG = CircularImageView.class.getName();
    private Bitmap bitmap;
    /**
     * Created in setBitmap and null until then, in which case updateTransform stops before
     * applying the matrix.
     */
    private Shader shader;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    /**
     * Read from styled attributes in initAttributes; the matching detector is only created there,
     * so setting these later changes isZoomableOrTranslatable but creates no detector.
     */
    private boolean translatable;
    private boolean zoomable;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Optional external listener that only receives confirmed single taps, forwarded from the pan
     * gesture detector.
     */
    GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * Bitmap size as a rect at the origin, null until setBitmap; updateTransform does nothing
     * while it is null.
     */
    private Rect imageRect;
    private Rect viewRect = new Rect();
    /**
     * Image rectangle after fitting into the view and then resizing by scale; clampOffset reads
     * its edges.
     */
    private Rect imageBounds = new Rect();
    /**
     * Center the image is placed on; reset to the view middle on measure and on the first draw
     * after each invalidate, then moved by updateTransform.
     */
    private int centerX = 0;
    private int centerY = 0;
    /**
     * True from the first pinch step until ACTION_UP; while it is set, drags do not pan.
     */
    private boolean scaling;

    /**
     * Fit-and-zoom transform without the pan offset; reset whenever the scale type is not MATRIX.
     */
    private Matrix transformMatrix;
    /**
     * transformMatrix plus the pan offset, installed as the shader's local matrix;
     * setTransformMatrix replaces it with the caller's matrix.
     */
    private Matrix drawMatrix = new Matrix();
    private int borderWidth;
    private int viewHeight;
    private int viewWidth;
    /**
     * Pan offset in pixels, applied after transformMatrix and kept within the scaled bounds by
     * clampOffset.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Offset when the current drag began, so each scroll sets the offset from the total drag
     * distance rather than adding per-event deltas.
     */
    private float startOffsetX;
    private float startOffsetY;
    /**
     * User zoom factor, 1.33 after resetState and clamped to 1..3 on every updateTransform.
     */
    private float scale;
    /**
     * Null by default, so the automatic transform runs until MATRIX is set.
     */
    private ImageView.ScaleType scaleType;

    private boolean drawBorder = true;

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Applies the defaults first (white 5dp stroke border, white background paint). It then calls
     * resetState, so that transformMatrix exists before onMeasure uses it. Next it reads the
     * styled attributes, and it builds detectors only for the flags that came out true.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setBorderColor(0xFFFFFFFF);
        setBorderWidth(DimensionUtils.dpToPx(5.0F));
        setBorderStyle(Paint.Style.STROKE);
        bitmapPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xFFFFFFFF);
        setOnTouchListener(this);

        resetState();

        if (context != null && attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchParams, 0, 0);
            setZoomable(a.getBoolean(R.styleable.TouchParams_zoomable, false));
            setTranslatable(a.getBoolean(R.styleable.TouchParams_translatable, false));
            setDrawBorder(a.getBoolean(R.styleable.TouchParams_drawBorder, true));
            a.recycle();
        }
        if (zoomable) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Marks a pinch as active so one-finger drags are ignored; the factor
                    // multiplies into scale, e.g. 1.33 × 2.5 = 3.325, which updateTransform clamps
                    // to 3.
                    scaling = true;
                    scale *= detector.getScaleFactor();
                    updateTransform();
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    return true;
                }
            });
        }
        if (translatable) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    // Records the offset at the start of a one-finger drag; ignored while a pinch
                    // is active.
                    if (!scaling && e.getPointerCount() == 1) {
                        startOffsetX = offsetX;
                        startOffsetY = offsetY;
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (!scaling && e1.getPointerCount() == 1 && e2.getPointerCount() == 1) {
                        // Absolute offset from the drag start: a start offset of 10, down at x 50
                        // and now at x 80 gives offsetX 40.
                        offsetX = (int) (startOffsetX + e2.getX() - e1.getX());
                        offsetY = (int) (startOffsetY + e2.getY() - e1.getY());
                        updateTransform();
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    if (gestureListener != null) gestureListener.onSingleTapConfirmed(event);
                    return super.onSingleTapConfirmed(event);
                }
            });
        }
    }

    /**
     * Restores zero pan and the default zoom of 1.33, and replaces transformMatrix with a new
     * identity matrix.
     */
    private void resetState() {
        transformMatrix = new Matrix();
        offsetX = 0;
        offsetY = 0;
        scale = 1.33f;
        startOffsetX = 0f;
        startOffsetY = 0f;
    }

    // Keeps the translation within the scaled image bounds so no empty area shows
    private void clampOffset() {
        // Positive offsets are capped by how far the bounds extend left of the view, negative ones
        // by how far they extend past its right edge; y works the same way.
        if (offsetX > 0)
            offsetX = Math.min(-imageBounds.left, offsetX);
        else
            offsetX = Math.max(-(imageBounds.right - viewWidth), offsetX);
        Log.d(TAG, "comp x: " + offsetX);
        if (offsetY > 0)
            offsetY = Math.min(-imageBounds.top, offsetY);
        else
            offsetY = Math.max(-(imageBounds.bottom - viewHeight), offsetY);
        Log.d(TAG, "comp: y" + offsetY);
    }

    private void updateTransform() {

        // Runs before the MATRIX check, so scale stays within 1..3 even while a caller-supplied
        // matrix is in use.
        scale = Math.max(1, Math.min(3, scale));

        if (scaleType == ScaleType.MATRIX) return;

        if (imageRect == null || imageBounds == null || viewRect == null)
            return;
        // imageBounds is read after this call as the image fitted into the view.
        DimenUtils.calculateFitRect(imageRect, viewRect, imageBounds, true);
        // Bitmap-to-screen factor, taken as the larger of the two fit ratios so the image covers
        // the fitted bounds on both axes. For example, a 400x200 bitmap fitted to 200x200 gives
        // max(0.5, 1.0) = 1.0, which is then multiplied by the zoom.
        float s = Math.max((float) imageBounds.width() / imageRect.width(), (float) imageBounds.height() / imageRect.height());
        s *= scale;

        // Grows the fitted bounds about their own center: 200x200 at center (100,100) with scale
        // 1.5 becomes 300x300, spanning -50..250.
        int width = (int) (imageBounds.width() * scale);
        int height = (int) (imageBounds.height() * scale);
        int left = imageBounds.centerX() - width / 2;
        int top = imageBounds.centerY() - height / 2;
        imageBounds.set(left, top, left + width, top + height);
        // Translation that puts the middle of the scaled image on the current center, less the
        // origin of the bitmap rect.
        int x = (centerX - width / 2) - imageRect.left;
        int y = (centerY - height / 2) - imageRect.top;
        // With the bounds above and a 200-pixel view, a pan of 80 clamps to 50 and a pan of -80
        // clamps to -50.
        clampOffset();

        // setTranslate followed by preScale means bitmap points are scaled by s first and then
        // moved by (x, y).
        transformMatrix.setTranslate(x, y);
        transformMatrix.preScale(s, s);
        centerX = x + width / 2;
        centerY = y + height / 2;
        Log.d(TAG, String.format(Locale.getDefault(), "center x:%d, y:%d", centerX, centerY));
        Log.d(TAG, String.format(Locale.getDefault(), "x:%d, y:%d", offsetX, offsetY));

        // Without a bitmap the matrix is built but not applied.
        if (shader == null) return;

        drawMatrix.set(transformMatrix);
        // Pan is added after the fit transform, so it moves the image in screen pixels whatever
        // the zoom.
        drawMatrix.postTranslate(offsetX, offsetY);
        shader.setLocalMatrix(drawMatrix);
        bitmapPaint.setShader(shader);
        invalidate();
    }

    MotionEvent.PointerCoords p1 = new MotionEvent.PointerCoords();
    MotionEvent.PointerCoords p2 = new MotionEvent.PointerCoords();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With neither gesture enabled, returns false without calling the superclass, so the view
        // does not consume the touch.
        if (!isZoomableOrTranslatable())
            return false;

        boolean res = false;
        if (event.getPointerCount() == 2) {
            event.getPointerCoords(0, p1);
            event.getPointerCoords(1, p2);

            // Only scale when the line between the two pointers crosses the circle
            List<CircleGeometry.Point2D> intersections = CircleGeometry.getLineCircleIntersections(new CircleGeometry.Point2D(p1.x, p1.y),
                    new CircleGeometry.Point2D(p2.x, p2.y), new CircleGeometry.Point2D(viewWidth / 2, viewHeight / 2),
                    viewWidth / 2);

            // The test circle is centered in the view with a radius of half the width. A
            // two-finger event that misses it, or that the scale detector does not consume, goes
            // on to the pan detector below.
            if (intersections != null && intersections.size() > 0) {
                if (scaleDetector != null)
                    res |= scaleDetector.onTouchEvent(event);
                if (res) return true;
            }
        }
        // Ends the pinch lock when the gesture finishes, letting the next one-finger drag pan
        // again.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scaling = false;
        }

        if (gestureDetector != null) {
            res |= gestureDetector.onTouchEvent(event);
            if (res) return res;
        }

        // Unconsumed events fall back to the image view's default handling.
        return super.onTouchEvent(event);
    }

    public boolean isZoomableOrTranslatable() {
        return zoomable || translatable;
    }

    @Override
    public void invalidate() {
        // Zeroing the width makes the next onDraw reread the size and set centerX and centerY back
        // to the view middle, including after invalidates from updateTransform.
        viewWidth = 0;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewWidth == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
            viewRect.set(0, 0, viewWidth, viewHeight);
        }

        canvas.drawARGB(0, 0, 0, 0);
        float cx = viewWidth / 2.0F;
        float cy = viewHeight / 2.0F;
        // Radius is half the width minus the border, e.g. a 200-pixel view with a 15-pixel border
        // gives 85; the height is not used for the radius.
        int b = drawBorder ? borderWidth : 0;
        if (drawBorder) {
            // The border stroke is drawn first and the bitmap circle is filled over it with the
            // same radius, so only the outer half of the stroke stays visible.
            canvas.drawCircle(cx, cy, cx - b, borderPaint);
        }

        if (bitmap == null) {
            return;
        }
        canvas.drawCircle(cx, cy, cx - b, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the measured size and recenters before rebuilding the transform for the new size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        viewRect.set(0, 0, viewWidth, viewHeight);

        // Caller matrices survive remeasuring; only the automatic matrix is reset.
        if (scaleType != ScaleType.MATRIX)
            transformMatrix.reset();

        DimenUtils.calculateFitRect(imageRect, viewRect, imageBounds, true);

        if (imageRect == null || viewRect == null) return;
        updateTransform();
    }

    /**
     * The bitmap must be non-null, since its width and height are read; the shader is rebuilt and,
     * outside MATRIX mode, the matrix is reset before updateTransform applies fit, zoom and pan.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        bitmapPaint.setShader(shader);
        imageRect = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());

        if (scaleType != ScaleType.MATRIX)
            transformMatrix.reset();

        updateTransform();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
    }

    public void setBorderStyle(Paint.Style style) {
        borderPaint.setStyle(style);
    }

    /**
     * The value is both the stroke width and the inset used for the circle radius in onDraw.
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureListener = listener;
    }

    /**
     * Requires setBitmap first, since shader is used here; switching to MATRIX mode stops
     * updateTransform and onMeasure from rebuilding or resetting the transform.
     */
    public void setTransformMatrix(Matrix transformMatrix) {
        this.drawMatrix = transformMatrix;
        scaleType = ScaleType.MATRIX;

        shader.setLocalMatrix(transformMatrix);
        bitmapPaint.setShader(shader);
        invalidate();
    }

    public void setTransformScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setTranslatable(boolean translatable) {
        this.translatable = translatable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Always returns false, so this listener never consumes events and onTouchEvent still receives
     * them.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
