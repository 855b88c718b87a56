/*
 * Lets a CoordinatorLayout child be dragged sideways, fading as it moves, and either slide off by
 * one width (dismissed) or snap back. Touches reach a lazily created ViewDragHelper through
 * onInterceptTouchEvent and then onTouchEvent. The drag callback records the start position on
 * capture, limits movement to the allowed side, sets alpha on every move and chooses dismiss or
 * return on release. DismissRunnable then steps the settle animation each frame and notifies the
 * listener at the end. An accessibility dismiss action gives the same outcome at once, with no
 * animation.
 */
package com.dorririx.platform.tips;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.customview.widget.ViewDragHelper;

public class CustomSwipeDismissBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public interface OnDismissListener {
        void onDismiss(View view);

        void onDragStateChanged(int state);
    }

    ViewDragHelper viewDragHelper;
    /**
     * True while the current gesture began inside the child; only then are events passed to the
     * drag helper.
     */
    private boolean touchCaptured;
    private float dragDismissDistance = 0.0f;
    private boolean useDragDismissDistance;
    OnDismissListener listener;
    /**
     * Read as 0, 1 or 2 by the callback; 2, the default, accepts a swipe either way, and other
     * values fall to the two-sided branches.
     */
    int swipeDirection = 2;
    /**
     * Fraction of the child's width a slow, zero-velocity release must cover to dismiss.
     */
    float dismissThreshold = 0.5f;
    /**
     * Alpha zone sizes as fractions of the child's width, measured from the starting center.
     */
    float alphaStartDistance = 0.0f;
    float alphaEndDistance = 0.5f;
    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        private int activePointerId = -1;
        private int startLeft;

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Allows capture when no pointer is tracked or the same pointer returns, so a second
            // finger cannot take over a drag.
            return (activePointerId == -1 || activePointerId == pointerId) && CustomSwipeDismissBehavior.this.canSwipeDismiss(view);
        }

        @Override
        public void onViewCaptured(View view, int capturedChildPointerId) {
            activePointerId = capturedChildPointerId;
            // startLeft anchors every later clamp, fade and release calculation for this drag.
            startLeft = view.getLeft();
            ViewParent parent = view.getParent();
            if (parent != null) {
                // Stops ancestors such as scrolling parents from intercepting the rest of the
                // gesture.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (CustomSwipeDismissBehavior.this.listener != null) {
                CustomSwipeDismissBehavior.this.listener.onDragStateChanged(state);
            }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int targetLeft;
            boolean dismiss;
            activePointerId = -1;
            int width = child.getWidth();
            if (shouldDismiss(child, xvel)) {
                // Slides a full width beyond the start, toward the side the view has already
                // moved.
                targetLeft = child.getLeft() < startLeft ? startLeft - width : startLeft + width;
                dismiss = true;
            } else {
                targetLeft = startLeft;
                dismiss = false;
            }
            // settleCapturedViewAt returns false when the view is already at the target; then a
            // dismissal is reported at once instead of after the animation.
            if (CustomSwipeDismissBehavior.this.viewDragHelper.settleCapturedViewAt(targetLeft, child.getTop())) {
                ViewCompat.postOnAnimation(child, new DismissRunnable(child, dismiss));
            } else if (dismiss && CustomSwipeDismissBehavior.this.listener != null) {
                CustomSwipeDismissBehavior.this.listener.onDismiss(child);
            }
        }

        private boolean shouldDismiss(View child, float xvel) {
            boolean dismiss = false;
            // A fling decides by direction alone; a fling the wrong way returns false even if the
            // view has moved past the distance threshold.
            if (xvel != 0.0f) {
                boolean isRtl = ViewCompat.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
                int direction = CustomSwipeDismissBehavior.this.swipeDirection;
                if (direction != 2) {
                    if (direction == 0) {
                        if (isRtl) {
                            if (xvel < 0.0f) {
                                dismiss = true;
                            }
                        } else if (xvel > 0.0f) {
                            dismiss = true;
                        }
                    } else if (direction == 1) {
                        if (isRtl) {
                            if (xvel > 0.0f) {
                                dismiss = true;
                            }
                        } else if (xvel < 0.0f) {
                            dismiss = true;
                        }
                    }
                } else {
                    dismiss = true;
                }
            } else {
                // With no velocity, distance decides: width 400 and threshold 0.5 give 200, so a
                // 250px drag either way dismisses.
                int distance = child.getLeft() - startLeft;
                int thresholdDistance = Math.round(child.getWidth() * CustomSwipeDismissBehavior.this.dismissThreshold);
                if (Math.abs(distance) >= thresholdDistance) {
                    return true;
                }
            }
            return dismiss;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range marks the child as horizontally draggable for the helper.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min;
            int max;
            boolean isRtl = ViewCompat.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
            int direction = CustomSwipeDismissBehavior.this.swipeDirection;
            // Direction 0 allows motion only toward the end side (right in LTR, left in RTL),
            // direction 1 only toward the start side, and anything else both sides, each up to one
            // width from startLeft.
            if (direction == 0) {
                if (isRtl) {
                    min = startLeft - child.getWidth();
                    max = startLeft;
                } else {
                    min = startLeft;
                    max = startLeft + child.getWidth();
                }
            } else if (direction != 1) {
                min = startLeft - child.getWidth();
                max = startLeft + child.getWidth();
            } else if (isRtl) {
                min = startLeft;
                max = startLeft + child.getWidth();
            } else {
                min = startLeft - child.getWidth();
                max = startLeft;
            }
            return CustomSwipeDismissBehavior.clampInt(min, left, max);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top locks vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
            // Centers use integer-halved widths. Example with width 400, startLeft 0 and defaults
            // 0 and 0.5: opaque only at center 200, fading to 0 at 0 and 400; left 100 gives
            // center 300 and alpha 1 - 0.5 = 0.5.
            float viewLeftCenter = left + child.getWidth() / 2;
            float startCenter = startLeft + child.getWidth() / 2;
            float startDistance = child.getWidth() * CustomSwipeDismissBehavior.this.alphaStartDistance;
            // Fully opaque between targetCenter and targetCenterEnd, fading out up to fadeStart / fadeEnd
            float targetCenter = Math.max(0.0f, startCenter - startDistance);
            float targetCenterEnd = startCenter + startDistance;
            float endDistance = child.getWidth() * CustomSwipeDismissBehavior.this.alphaEndDistance;
            float fadeStart = Math.max(0.0f, targetCenter - endDistance);
            float fadeEnd = endDistance + targetCenterEnd;
            if (viewLeftCenter >= targetCenter && viewLeftCenter <= targetCenterEnd) {
                child.setAlpha(1.0f);
            } else if (!(viewLeftCenter >= fadeEnd) && !(viewLeftCenter <= fadeStart)) {
                // Right of the opaque zone alpha falls as the center nears fadeEnd; left of it
                // alpha rises as the center nears targetCenter; the result is held to 0..1.
                child.setAlpha(CustomSwipeDismissBehavior.clamp(0.0f, 1.0f - (viewLeftCenter > targetCenterEnd ? CustomSwipeDismissBehavior.inverseLerp(targetCenterEnd, fadeEnd, viewLeftCenter) : 1.0f - CustomSwipeDismissBehavior.inverseLerp(fadeStart, targetCenter, viewLeftCenter)), 1.0f));
            } else {
                child.setAlpha(0.0f);
            }
        }
    };

    /**
     * Returns value limited to the range from min to max.
     */
    static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    static int clampInt(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    static float inverseLerp(float min, float max, float value) {
        // Position of value between min and max as a fraction, 0 at min and 1 at max.
        return (value - min) / (max - min);
    }

    /**
     * The helper is built once, so setDragDismissDistance only affects the sensitivity if called
     * before the first intercepted gesture.
     */
    private void ensureViewDragHelper(ViewGroup parent) {
        if (viewDragHelper == null) {
            this.viewDragHelper = useDragDismissDistance ? ViewDragHelper.create(parent, dragDismissDistance, dragCallback) : ViewDragHelper.create(parent, dragCallback);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Starts from the previous capture state so that UP and CANCEL still reach the helper even
        // though touchCaptured is cleared below.
        boolean dispatchEventToHelper = touchCaptured;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture is handled only if it lands inside the child's bounds.
                touchCaptured = parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
                dispatchEventToHelper = touchCaptured;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchCaptured = false;
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }
        if (!dispatchEventToHelper) {
            return false;
        }
        ensureViewDragHelper(parent);
        return viewDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Before the helper exists, which needs a prior intercepted touch, events are left
        // unconsumed.
        if (viewDragHelper == null) {
            return false;
        }
        viewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        // Only views left at AUTO are changed, so an explicit accessibility setting is kept and
        // the action is added on the first such layout.
        if (ViewCompat.getImportantForAccessibility(child) == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(child, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            addDismissAccessibilityAction(child);
        }
        return handled;
    }

    public boolean canSwipeDismiss(View child) {
        return true;
    }

    private void addDismissAccessibilityAction(View view) {
        // Clears any earlier dismiss action before adding one, so repeat calls leave at most one.
        ViewCompat.removeAccessibilityAction(view, AccessibilityNodeInfoCompat.ACTION_DISMISS);
        if (canSwipeDismiss(view)) {
            ViewCompat.replaceAccessibilityAction(view, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_DISMISS, null, new AccessibilityViewCommand() {
                @Override
                public boolean perform(View v, AccessibilityViewCommand.CommandArguments commandArguments) {
                    boolean dismiss = CustomSwipeDismissBehavior.this.canSwipeDismiss(v);
                    if (dismiss) {
                        boolean isRtl = ViewCompat.getLayoutDirection(v) == View.LAYOUT_DIRECTION_RTL;
                        // Moves left for end-side swipes in RTL or start-side swipes in LTR; every
                        // other case, including direction 2, moves right.
                        boolean goLeft = (CustomSwipeDismissBehavior.this.swipeDirection == 0 && isRtl) || (CustomSwipeDismissBehavior.this.swipeDirection == 1 && !isRtl);
                        int offset = v.getWidth();
                        if (goLeft) {
                            offset = -offset;
                        }
                        // Jumps the view one width off its current position and hides it, without
                        // settling animation.
                        ViewCompat.offsetLeftAndRight(v, offset);
                        v.setAlpha(0.0f);
                        if (CustomSwipeDismissBehavior.this.listener != null) {
                            CustomSwipeDismissBehavior.this.listener.onDismiss(v);
                        }
                    }
                    return dismiss;
                }
            });
        }
    }

    /**
     * Drives the settle animation frame by frame; notifyOnEnd says whether the finished settle
     * counts as a dismissal.
     */
    private class DismissRunnable implements Runnable {
        private final boolean notifyOnEnd;
        private final View view;

        DismissRunnable(View view, boolean notifyOnEnd) {
            this.view = view;
            this.notifyOnEnd = notifyOnEnd;
        }

        @Override
        public void run() {
            // Reposts itself while the helper still has movement left, then reports a dismissal
            // only when notifyOnEnd is set.
            if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(this.view, this);
            } else if (this.notifyOnEnd && listener != null) {
                listener.onDismiss(this.view);
            }
        }
    }

    public void setEndAlphaSwipeDistance(float fraction) {
        // Stores the fraction limited to 0..1.
        alphaEndDistance = clamp(0.0f, fraction, 1.0f);
    }

    public void setDragDismissDistance(float distance) {
        dragDismissDistance = distance;
        useDragDismissDistance = true;
    }

    public void setStartAlphaSwipeDistance(float fraction) {
        alphaStartDistance = clamp(0.0f, fraction, 1.0f);
    }

    /**
     * No validation; values other than 0, 1 and 2 are stored as given.
     */
    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }
}
