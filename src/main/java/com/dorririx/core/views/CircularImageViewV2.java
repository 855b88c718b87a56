/*
 * An image view that paints a bitmap through a BitmapShader, clipped to a circle (or to a
 * rectangle when shape is 1), with an optional border, and lets the user pinch to zoom and drag to
 * pan. onMeasure records the view size and midpoint, and setBitmap creates the shader and
 * bitmapRect. Touch goes through onTouchEvent to a ScaleGestureDetector, which changes scale, and
 * a GestureDetector, which changes the offsets. Both then call updateTransform, which rebuilds
 * matrix and shaderMatrix from the shared scale, offset, centre and destRect fields and
 * invalidates the view.
 */
package com.dorririx.core.views;

import com.dorririx.common.utils.DimensionUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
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

import androidx.appcompat.widget.AppCompatImageView;

import com.dorririx.core.R;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.geometry.CircleGeometry;

import java.util.List;
import java.util.Locale;

/**
 * The OnTouchListener hook returns false, so touches still reach onTouchEvent, where all gesture
 * handling happens.
 */
public class CircularImageViewV2 extends AppCompatImageView implements View.OnTouchListener {
    private static final String TAG = CircularImageViewV2.class.getName();
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * These are reused for every two-finger event instead of allocating coordinates per event.
     */
    MotionEvent.PointerCoords firstPointer = new MotionEvent.PointerCoords();
    MotionEvent.PointerCoords secondPointer = new MotionEvent.PointerCoords();
    private Rect viewRect = new Rect(); private Rect destRect = new Rect(); private Rect bitmapRect;
    private Matrix matrix; // scale and centring transform, rebuilt on each update
    private Matrix shaderMatrix = new Matrix(); // matrix plus drag offset, applied to the shader
    private Shader shader; private Bitmap bitmap;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private boolean drawBorder = false;
    /**
     * A value of 1 draws a rectangle; any other value draws a circle.
     */
    private int shape = 0;
    private int borderWidth;
    private boolean zoomable; private boolean translatable;
    /**
     * scale is kept within 1 to 3 by updateTransform; the offsets are view-pixel drag amounts
     * added after matrix.
     */
    private float scale; private int offsetX; private int offsetY;
    /**
     * These are the offsets captured when a single-finger gesture starts; scrolling adds the
     * finger's total movement to them.
     */
    private float startOffsetX; private float startOffsetY;
    /**
     * This is set by a pinch and cleared on ACTION_UP; while it is set, single-finger drags do not
     * move the image.
     */
    private boolean scaling;
    /**
     * onMeasure sets centerX and centerY to the view midpoint, and updateTransform rewrites them.
     */
    private int centerX = 0; private int centerY = 0; private int viewWidth; private int viewHeight;

    public CircularImageViewV2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    /**
     * Recomputes the shader transform from scale, centerX and centerY, and the drag offsets;
     * callers change those fields first and then call this.
     */
    private void updateTransform() {
        // Scale is clamped before the early return, so it stays in range even before a bitmap
        // exists; for example 1.33 × 3 = 3.99 becomes 3.
        scale = Math.max(1f, Math.min(3f, scale));
        if (bitmapRect == null || destRect == null || viewRect == null) {
            return;
        }
        DimenUtils.fitRect(bitmapRect, viewRect, destRect, true);
        // The larger of the two ratios makes the bitmap cover destRect on both axes: a 200×100
        // bitmap in a 300×300 rect gives max(1.5, 3) = 3, so it is drawn at 600×300.
        float initFactor = Math.max((float) destRect.width() / bitmapRect.width(), (float) destRect.height() / bitmapRect.height());
        float sx = initFactor * scale;
        float sy = initFactor * scale;
        // This is the destRect size after zoom; a width of 300 at scale 1.33 gives 399.
        int scaleMappedDx = ((int) (destRect.width() * scale));
        int scaleMappedDy = ((int) (destRect.height() * scale));
        // destRect is resized about its own centre to the zoomed size; clampOffsets reads these
        // new edges.
        destRect.set(destRect.centerX() - (scaleMappedDx / 2), destRect.centerY() - (scaleMappedDy / 2), destRect.centerX() - (scaleMappedDx / 2) + scaleMappedDx, destRect.centerY() - (scaleMappedDy / 2) + scaleMappedDy);
        // The translation centres the zoomed rect on centerX: with centerX 150, width 399 and
        // bitmapRect.left 0, finalTx = 150 - 199 - 0 = -49.
        int finalTx = centerX - scaleMappedDx / 2 - bitmapRect.left;
        int finalTy = (centerY - scaleMappedDy / 2) - bitmapRect.top;
        // Offsets are clamped before they are added to shaderMatrix below, so a drag cannot pull
        // an edge of the zoomed image into the view.
        clampOffsets();
        matrix.setTranslate(finalTx, finalTy);
        // Because preScale is applied after setTranslate, a bitmap point maps to point × scale +
        // translation.
        matrix.preScale(sx, sy);
        // With finalTx -49 and half-width 199, centerX becomes 150 again; it only shifts when
        // bitmapRect.left is not 0.
        centerX = finalTx + (scaleMappedDx / 2); centerY = finalTy + (scaleMappedDy / 2);
        Log.d(TAG, String.format(Locale.getDefault(), "center x:%d, y:%d", centerX, centerY));
        Log.d(TAG, String.format(Locale.getDefault(), "x:%d, y:%d", offsetX, offsetY));
        // The shader exists only after setBitmap; until then the matrix is built but not applied.
        if (shader != null) {
            shaderMatrix.set(matrix);
            // The drag offset is added after the matrix, in view pixels, so panning is independent
            // of the zoom level.
            shaderMatrix.postTranslate(offsetX, offsetY);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader); invalidate();
        }
    }

    /**
     * Limits the offsets to the zoomed destRect: with left -50, right 350 and viewWidth 300,
     * offsetX stays within -50 to 50. Positive values are capped by the left (or top) overhang,
     * and other values by the right (or bottom) overhang.
     */
    private void clampOffsets() {
        if (offsetX > 0) {
            offsetX = Math.min(-destRect.left, offsetX);
        } else {
            offsetX = Math.max(-(destRect.right - viewWidth), offsetX);
        }
        Log.d(TAG, "comp x: "+ offsetX);
        if (offsetY > 0) {
            offsetY = Math.min(-destRect.top, offsetY);
        } else {
            offsetY = Math.max(-(destRect.bottom - viewHeight), offsetY);
        }
        Log.d(TAG, "comp: y"+ offsetY);
    }

    /**
     * Sets the default white 5 dp stroke border, reads the XML flags and creates both gesture
     * detectors; the detector listeners share the scale, offset and scaling fields.
     */
    private void init(Context context, AttributeSet attrs) {
        setBorderColor(Color.WHITE);
        setBorderWidth(DimensionUtils.dpToPx(5.0F));
        setBorderStyle(Paint.Style.STROKE);
        bitmapPaint.setAntiAlias(true); fillPaint.setColor(Color.WHITE);
        setOnTouchListener(this);
        // clipRect is allocated once and refilled in every onDraw call.
        clipRect = new Rect();
        // matrix must exist before onMeasure or setBitmap runs, because both call reset on it.
        resetState();
        if (context != null && attrs != null) {
            // Each flag defaults to false, so the view stays non-interactive unless the layout
            // enables it.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchParams, 0, 0);
            setZoomable(a.getBoolean(R.styleable.TouchParams_zoomable, false));
            setTranslatable(a.getBoolean(R.styleable.TouchParams_translatable, false));
            setDrawBorder(a.getBoolean(R.styleable.TouchParams_drawBorder, false));
            a.recycle();
        }
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaling = true;
                // Each scale event multiplies the current scale; updateTransform then clamps the
                // product.
                scale *= detector.getScaleFactor(); updateTransform(); return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to deliver onScale for this pinch.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Start offsets are captured only for a single-finger press outside a pinch, so a
                // drag continues from the previous pan position.
                if (!scaling && e.getPointerCount() == 1) {
                    startOffsetX = offsetX; startOffsetY = offsetY;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaling) {
                    if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1) {
                        // The offset is the start offset plus the total movement from the down
                        // event, not the per-event distance: a start of 10 plus 30 px of movement
                        // gives 40 before clamping.
                        offsetX = (int) (startOffsetX + e2.getX() - e1.getX());
                        offsetY = (int) (startOffsetY + e2.getY() - e1.getY());
                        updateTransform();
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed single taps are passed on to the externally set listener, if there is
                // one.
                if (gestureListener != null) {
                    gestureListener.onSingleTapConfirmed(e);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    private void resetState() {
        // A new view starts zoomed to 1.33 with no pan.
        matrix = new Matrix(); offsetX = 0; offsetY = 0; scale = 1.33f; startOffsetX = 0; startOffsetY = 0;
    }

    @Override
    public void invalidate() { super.invalidate(); }

    private Rect clipRect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawARGB(0, 0, 0, 0);
        // These locals hide the fields and always use the view midpoint, whatever updateTransform
        // last stored.
        float centerX = viewWidth / 2f, centerY = viewHeight / 2f;
        // When the border is on, the drawn shape is inset by the border width.
        int borderOffset = drawBorder ? borderWidth : 0;
        clipRect.set(borderOffset, borderOffset, viewWidth - borderOffset, viewHeight - borderOffset);
        if (drawBorder) {
            if (shape == 1) {
                canvas.drawRect(clipRect, borderPaint);
            } else {
                // The radius comes from half the width only, so in a non-square view the circle is
                // sized to the width.
                canvas.drawCircle(centerX, centerY, centerX - (borderOffset), borderPaint);
            }
        }
        // The image is a shape filled with the shader paint, so shaderMatrix decides which part of
        // the bitmap fills the circle. The circle has the same radius as the border stroke's
        // centre line, so it covers the inner half of a STROKE border.
        if (bitmap != null) {
            if (shape == 1) {
                canvas.drawRect(clipRect, bitmapPaint);
            } else {
                canvas.drawCircle(centerX, centerY, centerX - (borderOffset), bitmapPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Each measure pass resets the centre to the view midpoint before the transform is
        // rebuilt.
        centerX = (viewWidth / 2); centerY = (viewHeight / 2);
        viewRect.set(0, 0, viewWidth, viewHeight);
        matrix.reset(); DimenUtils.fitRect(bitmapRect, viewRect, destRect, true);
        // updateTransform runs only once setBitmap has created bitmapRect.
        if (!(bitmapRect == null || viewRect == null)) {
            updateTransform();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { return false; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Either flag turns on all touch handling below; zoom and pan are not gated separately.
        if (!isInteractive()) return super.onTouchEvent(event);
        boolean result = false;
        if (event.getPointerCount() == 2) {
            event.getPointerCoords(0, firstPointer);
            event.getPointerCoords(1, secondPointer);
            // The pinch reaches the scale detector only when findPoints returns at least one point
            // for the two fingers and a circle centred in the view with a radius of half its
            // width.
            List<CircleGeometry.Point2D> points = CircleGeometry.findPoints(new CircleGeometry.Point2D(firstPointer.x, firstPointer.y),
                    new CircleGeometry.Point2D(secondPointer.x, secondPointer.y), new CircleGeometry.Point2D(viewWidth / 2, viewHeight / 2), viewWidth / 2);
            if (points != null && points.size() > 0) {
                if (scaleDetector != null) {
                    result |= scaleDetector.onTouchEvent(event);
                    if (result) {
                        return true;
                    }
                }
            }
        }
        // ACTION_UP ends any pinch, so the next single-finger gesture can pan again.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scaling = false;
        }
        // Everything not consumed by the pinch goes to the gesture detector; unhandled events fall
        // back to the default view handling.
        if (gestureDetector != null) {
            result |= gestureDetector.onTouchEvent(event);
            if (result) {
                return result;
            }
        }
        return super.onTouchEvent(event);
    }

    public boolean isInteractive() {
        return zoomable || translatable;
    }

    /**
     * Needs a non-null bitmap, since its size is read. CLAMP repeats the edge pixels beyond the
     * bitmap. The current scale and offsets are kept and reapplied to the new image.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap; shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader); this.bitmapRect = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        matrix.reset(); updateTransform();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
    }

    public void setBorderStyle(Paint.Style style) { borderPaint.setStyle(style); }

    /**
     * This width sets both the stroke width and the inset used in onDraw.
     */
    public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; borderPaint.setStrokeWidth(borderWidth); }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    GestureDetector.SimpleOnGestureListener gestureListener;
    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setShape(int i) { shape = i; }

    public void setTranslatable(boolean translatable) { this.translatable = translatable; }
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
