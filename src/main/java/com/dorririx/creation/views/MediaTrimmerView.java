/*
 * Draws a two-handle range selector over a horizontal strip and lets the user drag its ends.
 * leftProgress and rightProgress are fractions from 0 to 1 that place the handles across the width
 * minus handleInset on each side, and everything outside them is shaded. ACTION_DOWN picks a
 * handle, ACTION_MOVE moves it within the span limits from setMinRTLProgress and
 * setMaxRTLProgress, and each change goes to the ProgressListener. A drag that pauses for 150 ms
 * switches to a zoomed mode that stretches the track by zoomFactor, so the same finger movement
 * changes progress more finely; up or cancel leaves it. A down away from both handles can instead
 * report a tap to the SegmentClickListener.
 */
package com.dorririx.creation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorririx.common.R;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.creation.util.frameExtractor.AVMediaFrameExtractor;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

public class MediaTrimmerView extends View {

    /**
     * Used both as the distance shading reaches past a handle center and as the corner radius of
     * the selection border.
     */
    private final int handleWidth = DimensionUtils.dpToPx(2.0F);
    /**
     * Half the width of the hit zone around each handle center on ACTION_DOWN, so the target is
     * 48dp wide; it is also subtracted from the x passed to onSegmentClick.
     */
    private final int touchTolerance = DimensionUtils.dpToPx(24.0F);
    private final int borderWidth = DimensionUtils.dpToPx(2.0F);
    private static final int lineWidth = DimensionUtils.dpToPx(1.0F);
    private Paint borderPaint;
    private RectF selectionRect;
    private Paint fillPaint;
    private ProgressListener delegate;

    private ResourceProvider colorResolver;

    /**
     * -1 means no previous move in this gesture: the first ACTION_MOVE only records its x, so a
     * handle never jumps by the distance from the down point.
     */
    private float lastTouchX = -1;
    /**
     * At most one of the three touch flags is set per gesture, chosen on ACTION_DOWN, and all are
     * cleared on up or cancel.
     */
    private boolean rightHandleTouched = false;
    private Paint handlePaint;
    /**
     * Public and static, so every instance shares this margin, and it is taken off both ends of
     * the track.
     */
    public static int handleInset = DimensionUtils.dpToPx(24.0F);
    private boolean leftHandleTouched = false;
    private boolean segmentTouched = false;
    private boolean segmentClickAllowed = false;
    private boolean draggingAllowed = true;

    /**
     * Fractions of getMaxLen(); drags keep 0 <= leftProgress <= rightProgress <= 1, but
     * setProgress stores whatever it is given.
     */
    private float leftProgress = 0;
    private float rightProgress = 1f;
    /**
     * Snapshot of the progress values when zoom starts; the touched handle's value anchors the
     * canvas shift in onDraw and the positions sent to the listener.
     */
    private float zoomLeft = 0;
    private float zoomRight = 1f;
    /**
     * During drags rightProgress - leftProgress is held between minRtlProgress and maxRtlProgress;
     * the defaults 0 and 1 impose no limit.
     */
    private float maxRtlProgress = 1f;
    private float minRtlProgress = .0f;
    public boolean isZooming = false;
    private SegmentClickListener segmentClickListener;
    private boolean longPressAllowed = false;

    /**
     * Multiplier on the track length while zooming, taken from AVMediaFrameExtractor.maxRetries.
     */
    private int zoomFactor = AVMediaFrameExtractor.maxRetries;

    public MediaTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Fetched before initPaints, which reads its colors from it.
        colorResolver = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

        initPaints();
    }

    private void initPaints() {
        // In the layout editor the paints and selectionRect stay null.
        if(isInEditMode()) {
            return;
        }

        fillPaint = new Paint();
        fillPaint.setColor(colorResolver.getColor(R.color.black_60));

        borderPaint = new Paint();
        borderPaint.setColor(colorResolver.getColor(R.color.selection_border));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);

        selectionRect = new RectF();


        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(colorResolver.getColor(R.color.selection_border));
    }

    /**
     * Track length in pixels: width minus both insets, times zoomFactor while zooming. A 1000 px
     * view with 60 px insets gives 880, or 2640 when zoomed with a factor of 3.
     */
    private int getMaxLen() {
        return getMeasuredWidth() * (isZooming ? zoomFactor : 1) - (handleInset << 1) * (isZooming ? zoomFactor : 1);
    }

    public float getInitialTranslationLeft() {
        return getLeftHandleX(getMaxLen());
    }

    public float getInitialTranslationRight() {
        return getRightHandleX(getMaxLen());
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    /**
     * Maps progress onto a track of the given length and shifts it past the left inset: maxLen 880
     * and progress 0.25 put the handle at 280. Callers pass maxLen / zoomFactor to get unzoomed
     * positions.
     */
    public float getLeftHandleX(float maxLen) {
        return (leftProgress * maxLen) + handleInset;
    }

    public float getRightHandleX(float maxLen) {
        return (rightProgress * maxLen) + handleInset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int maxLen = getMaxLen();
        int height = getHeight();
        float zoomTranslate = 0f;
        float leftHandleX = getLeftProgress() * maxLen + handleInset;
        float rightHandleX = getRightProgress() * maxLen + handleInset;
        if(isZooming) {
            canvas.save();
            if(leftHandleTouched) {
                // The shift keeps the anchored handle where it was before zooming. With factor 3,
                // maxLen 2640, inset 60 and zoomLeft 0.5, the handle is at canvas x 1380 and the
                // shift is -880, so it appears at 500, the same as its unzoomed 0.5 * 880 + 60.
                zoomTranslate = -zoomLeft * maxLen * (zoomFactor-1) / zoomFactor;
                canvas.translate(zoomTranslate, 0);
            } else {
                zoomTranslate = -zoomRight * maxLen * (zoomFactor-1) / zoomFactor;
                canvas.translate(zoomTranslate, 0);

            }
        }
        // The shaded bands undo the shift so they start and end at the screen edges, and each
        // reaches handleWidth + lineWidth past its handle center into the selection.
        canvas.drawRect(zoomTranslate, 0,  (leftHandleX  + handleWidth + lineWidth), height, fillPaint);
        canvas.drawRect(rightHandleX - handleWidth - lineWidth, 0, (getMeasuredWidth() - zoomTranslate), height, fillPaint);

        // Inset by half the stroke width so the border stroke lies fully inside the view's height
        // and between the handle centers.
        selectionRect.set((borderWidth >> 1) + leftHandleX, borderWidth >> 1, rightHandleX - (borderWidth >> 1), height - (borderWidth >> 1));
        canvas.drawRoundRect(selectionRect, handleWidth, handleWidth, borderPaint);

        // Knobs have a radius of one eighth of the height and are centered vertically on each
        // handle line.
        canvas.drawCircle(leftHandleX, height/2f, height/8f, handlePaint);
        canvas.drawCircle(rightHandleX, height/2f, height/8f, handlePaint);

        if(isZooming) canvas.restore();



    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN makes Android send no later events of that gesture to
        // this view.
        if (event == null || !isEnabled()) {
            return false;
        }


        final float x = event.getX();
        int maxLen = getMaxLen();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("Media Trimmer View:", "action Down Noticed ");
                // Compared with lastMoveTime on ACTION_UP to tell a tap from a drag.
                downTime = SystemClock.uptimeMillis();
                float rightHandleX = (maxLen * rightProgress + handleInset);
                float leftHandleX = (maxLen * leftProgress + handleInset);
                // The right handle is tested first, so when the two hit zones overlap the right
                // handle wins. A down away from both handles marks the segment only when segment
                // clicks are enabled; otherwise nothing is marked and the method returns false.
                if(rightHandleX - touchTolerance <= x && x <= rightHandleX + touchTolerance) {
                    rightHandleTouched = true;
                } else if(leftHandleX - touchTolerance <= x && x <= leftHandleX + touchTolerance) {
                    leftHandleTouched = true;
                } else if(segmentClickAllowed) segmentTouched = true;
                lastTouchX = -1;

                break;
            case MotionEvent.ACTION_MOVE:

                // With dragging off, lastMoveTime is not updated either, so a later ACTION_UP can
                // still count as a tap.
                if (!draggingAllowed) {
                    break;
                }
                lastMoveTime = SystemClock.uptimeMillis();
                if(!segmentTouched) {
                    // Each move cancels the pending long press and posts it again 150 ms later, so
                    // it fires only once the drag pauses.
                    if(!isZooming && longPressAllowed) {
                        removeCallbacks(longPressRunnable);
                        postDelayed(longPressRunnable, 150);
                    }
                    if (leftHandleTouched && lastTouchX != -1) {
                        // The new offset in track pixels adds the finger's movement since the last
                        // move and is clamped between 0 and the right handle. While zooming,
                        // maxLen is zoomFactor times larger, so the same movement changes progress
                        // that many times less.
                        float tx = (maxLen * leftProgress + x - lastTouchX);
                        if (tx < 0) tx = 0;
                        else if (tx > maxLen * rightProgress) tx = maxLen * rightProgress;

                        leftProgress = tx / maxLen;

                        // Then the span limits apply. With rightProgress 0.8, maxRtlProgress 0.5
                        // and minRtlProgress 0.1, the left handle stays within 0.3 to 0.7. The min
                        // limit is applied last, so it wins if the two conflict.
                        leftProgress = Math.max(rightProgress- maxRtlProgress, leftProgress);
                        leftProgress = Math.min(rightProgress - minRtlProgress, leftProgress);
                        if (delegate != null) {
                            // 0 marks the left handle. The positions sent are screen x values:
                            // plain handle positions, or while zooming the canvas x minus the
                            // zoomLeft-anchored shift from onDraw.
                            if(!isZooming)
                                delegate.onProgressChanged(leftProgress, rightProgress, getLeftHandleX(maxLen), getRightHandleX(maxLen), 0);
                            else
                                delegate.onProgressChanged(leftProgress, rightProgress, zoomLeft * maxLen / (zoomFactor * 1f) + (leftProgress - zoomLeft) * maxLen + handleInset
                                , (zoomRight - zoomLeft) * maxLen * (zoomFactor - 1) / (zoomFactor * 1f) + zoomRight * (maxLen) / (zoomFactor * 1f) + handleInset, 0);

                        }
                        invalidate();
                    } else if (rightHandleTouched && lastTouchX != -1) {
                        Log.d("MediaTrimmer", "rightProgress: "+rightProgress+" maxLen: "+maxLen);
                        // Mirrors the left-handle case: clamped between the left handle and the
                        // full track, then to the span limits, with the min limit applied last.
                        float tx = (maxLen * rightProgress + x - lastTouchX);
                        if (tx > maxLen) tx = maxLen;
                        else if (tx < maxLen * leftProgress) tx = maxLen * leftProgress;

                        rightProgress = tx / maxLen;

                        rightProgress = Math.min(leftProgress + maxRtlProgress, rightProgress);
                        rightProgress = Math.max(leftProgress + minRtlProgress, rightProgress);

                        Log.d("MediaTrimmer", "rightProgress: "+rightProgress+" tx: "+tx);
                        // 1 marks the right handle; while zooming, both positions are shifted by
                        // the zoomRight-anchored offset that onDraw uses.
                        if (delegate != null) {
                            if (!isZooming)
                                delegate.onProgressChanged(leftProgress, rightProgress, getLeftHandleX(maxLen), getRightHandleX(maxLen), 1);
                            else
                                delegate.onProgressChanged(leftProgress, rightProgress, zoomLeft * maxLen / (zoomFactor * 1f) - (zoomRight - zoomLeft) * maxLen * (zoomFactor - 1) / (zoomFactor * 1f) + handleInset
                                        , zoomRight * (maxLen) / (zoomFactor * 1f) + (rightProgress - zoomRight) * maxLen + handleInset, 1);
                        }
                        invalidate();
                    }
                    // Recorded on every move that does not start on the segment, so each delta is
                    // measured from the previous event.
                    lastTouchX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d("Media Trimmer View:", "action Up Noticed ");
                // Fires only if no move was recorded since the down, that is, lastMoveTime is
                // earlier than downTime.
                if(segmentTouched && SystemClock.uptimeMillis() - lastMoveTime > SystemClock.uptimeMillis() - downTime) {
                    if(segmentClickListener != null) {
                        segmentClickListener.onSegmentClick(true, x - touchTolerance);
                    }
                }
                invalidate();
                // falls through to reset the touch state
            case MotionEvent.ACTION_CANCEL:
                Log.d("Media Trimmer View:", "cancel noticed");
                lastTouchX = -1;
                // maxLen was read while still zoomed, so maxLen / zoomFactor is the unzoomed
                // length and the listener gets normal positions again. The handle index comes from
                // the touch flags, which is why they are cleared only afterwards.
                if(isZooming) {
                    isZooming = false;
                    invalidate();
                    if (delegate != null) {
                        if (leftHandleTouched)
                            delegate.onProgressChanged(leftProgress, rightProgress, getLeftHandleX(maxLen/(zoomFactor*1f)), getRightHandleX(maxLen/(zoomFactor*1f)), 0);
                        else
                            delegate.onProgressChanged(leftProgress, rightProgress, getLeftHandleX(maxLen/(zoomFactor*1f)), getRightHandleX(maxLen/(zoomFactor*1f)), 1);
                    }
                }
                rightHandleTouched = false;
                leftHandleTouched = false;
                segmentTouched = false;
                // Stops a pending long press from starting zoom after the finger is up.
                removeCallbacks(longPressRunnable);
                break;
        }

        // False after up or cancel, since all flags are cleared. After a down it tells Android
        // whether to keep sending this gesture.
        return segmentTouched || leftHandleTouched || rightHandleTouched;
    }

    /**
     * Neither redraws nor notifies; the new values show on the next draw.
     */
    public void setProgress(float left, float right) {
        leftProgress = left;
        rightProgress = right;
    }

    /**
     * Handle positions are computed from fullWidth, not getMaxLen(). lastTouchX becomes the left
     * handle's offset along fullWidth, so a following move measures its delta from there.
     */
    public void setProgressAndNotify(float left, float right, float fullWidth) {
        leftProgress = left;
        rightProgress = right;

        if (delegate != null) {
            delegate.onProgressChanged(left, right, getLeftHandleX(fullWidth), getRightHandleX(fullWidth), 0);
        }
        invalidate();

        lastTouchX = (left * fullWidth);
    }

    public void setDelegate(ProgressListener progressInfoDelegate) {
        delegate = progressInfoDelegate;
    }

    public void setDraggingAllowed(boolean allowed) {
        draggingAllowed = allowed;
    }

    public void setSegmentClickAllowed(boolean segmentClickAllowed) {
        this.segmentClickAllowed = segmentClickAllowed;
    }


    private long downTime = 0;
    private long lastMoveTime = 0;


    // Switches to zoomed mode when a handle drag is still going on after the long-press delay.
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if the last move was less than 200 ms ago. It snapshots the current
            // progress as the zoom anchor and sends the touched handle at its unzoomed position,
            // which the anchored shift keeps on screen, and the other handle at its shifted screen
            // x.
            if(draggingAllowed && !isZooming && SystemClock.uptimeMillis() - lastMoveTime < 200) {
                isZooming = true;
                zoomLeft = leftProgress;
                zoomRight = rightProgress;
                invalidate();
                // Read after isZooming is set, so this is the zoomed length.
                float maxLen = getMaxLen();
                if(delegate != null) {
                    if(leftHandleTouched) {
                        float rightX = (zoomRight - zoomLeft) * maxLen * (zoomFactor - 1) / (zoomFactor * 1f) + zoomRight * (maxLen) / (zoomFactor * 1f) + handleInset;
                        delegate.onProgressChanged(leftProgress, rightProgress, getLeftHandleX(maxLen / (zoomFactor * 1f)), rightX, 0);
                    } else {
                        float leftX =  zoomLeft * (maxLen) / (zoomFactor * 1f) - (zoomRight - zoomLeft) * maxLen * (zoomFactor - 1) / (zoomFactor * 1f) + handleInset;
                        delegate.onProgressChanged(leftProgress, rightProgress, leftX, getRightHandleX(maxLen/(zoomFactor * 1f)), 1);
                    }
                }
            }
        }
    };

    public void setSegmentClickListener(SegmentClickListener segmentClickListener) {
        this.segmentClickListener = segmentClickListener;
    }

    public void setMaxRTLProgress(float maxRtlProgress) {
        this.maxRtlProgress = maxRtlProgress;
    }

    public void setMinRTLProgress(float minRtlProgress) {
        this.minRtlProgress = minRtlProgress;
    }

    public void setLongPressAllowed(boolean longPressAllowed) {
        this.longPressAllowed = longPressAllowed;
    }

    public void setLongPressListener(LongPressListener listener) {
    }

    /**
     * handle is 0 for the left handle and 1 for the right; the two position arguments receive
     * handle x values in pixels as computed by the callers above.
     */
    public interface ProgressListener {
        void onProgressChanged(float leftProgress, float rightProgress, float leftPressDown, float rightPressDown, int handle);
    }

    public interface SegmentClickListener{
        /**
         * Called from onTouchEvent only with inside set to true and the touch x minus
         * touchTolerance.
         */
        void onSegmentClick(boolean inside, float slideDeltaInSeconds/**relative x in segment**/);
    }

    public interface LongPressListener{
    }
}
