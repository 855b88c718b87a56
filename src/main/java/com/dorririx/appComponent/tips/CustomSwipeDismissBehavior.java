/*
 * Lets a CoordinatorLayout child be dragged sideways and dismissed, fading it as it moves away
 * from where the drag began. Touches reach the behavior through k, which tracks whether the
 * gesture began inside the child, lazily builds dragHelper with dragCallback and passes the event
 * on; D forwards later events once the helper exists. dragCallback holds the drag's starting left
 * edge and pointer, clamps horizontal movement to the allowed direction, keeps the top fixed, and
 * on release picks either a position one width away or the start position. SettleRunnable reposts
 * itself each animation frame while dragHelper.m(true) returns true and then reports a pending
 * dismissal to listener. An accessibility action performs the same dismissal with no animation.
 */
package com.dorririx.appComponent.tips;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

public class CustomSwipeDismissBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Null until the first intercepted down event inside the child; until then D ignores events
     * and returns false.
     */
    k1.c_2 dragHelper;
    /**
     * Optional: every call on it is null-checked, so with no listener drag states and dismissals
     * simply go unreported.
     */
    CustomSwipeDismissBehavior.Listener listener;
    /**
     * Set on each down event to whether it landed inside the child and cleared on up or cancel; k
     * uses it to decide whether the rest of the gesture goes to dragHelper.
     */
    private boolean touched;
    private boolean hasFixedSwipeDistance;
    /**
     * Read only by ensureDragHelper, and only if setFixedSwipeDistance ran before the helper was
     * first built; later changes never reach an existing helper.
     */
    private float fixedSwipeDistance = 0.0F;
    // 0: start to end, 1: end to start, 2: either way
    int swipeDirection = 2;
    /**
     * Fraction of the child's width that a release with zero horizontal velocity must have moved
     * to dismiss; e.g. width 300 and 0.5 need 150 px, so a 149 px drag snaps back.
     */
    float dismissFraction = 0.5F;
    /**
     * Fraction of the width, on each side of the starting centre, within which alpha stays 1; the
     * setter clamps it to 0..1, but a direct write to this field is not clamped.
     */
    float startAlphaSwipeDistance = 0.0F;
    /**
     * Further fraction of the width beyond the start range over which alpha falls linearly to 0.
     */
    float endAlphaSwipeDistance = 0.5F;
    private final k1.c_2.c_3 dragCallback = new k1.c_2.c_3() {
        private int originalCapturedViewLeft;
        // -1 means no pointer is tracked; m then accepts any pointer, and l resets it to -1 on
        // release.
        private int activePointerId = -1;

        @Override
        public boolean m(View child, int pointerId) {
            // While a drag is tracked, only its own pointer may take the child, so a second finger
            // cannot take it over.
            if (this.activePointerId == -1 || this.activePointerId == pointerId) {
                return CustomSwipeDismissBehavior.this.canSwipeDismiss(child);
            }
            return false;
        }

        @Override
        public void i(View capturedChild, int pointerId) {
            this.activePointerId = pointerId;
            // Recorded once per capture; clamping, fading and the release decision all measure
            // from this left edge, not from the current one.
            this.originalCapturedViewLeft = capturedChild.getLeft();
            ViewParent parent = capturedChild.getParent();
            if (parent != null) {
                // Stops ancestor views from intercepting the rest of this touch stream, so a
                // scrolling parent cannot take over the horizontal drag.
                parent.requestDisallowInterceptTouchEvent(true);
            }

        }

        @Override
        public void j(int state) {
            if (CustomSwipeDismissBehavior.this.listener != null) {
                CustomSwipeDismissBehavior.this.listener.onDragStateChanged(state);
            }

        }

        @Override
        public void k(View child, int left, int top, int dx, int dy) {
            // value is reused: first the width, then the end-range width, then the outer fade
            // limit. Example with width 100, starting left 0, start fraction 0 and end fraction
            // 0.5: startMin = startMax = 50, endMin = 0, outer limit 100. Left 20 puts the centre
            // at 70, so alpha = 1 - (70-50)/50 = 0.6; left -20 gives centre 30 and alpha (30-0)/50
            // = 0.6; left 50 reaches centre 100 and alpha 0.
            float value = (float)child.getWidth();
            int center = child.getWidth() / 2 + left;
            int originalCenter = this.originalCapturedViewLeft + child.getWidth() / 2;
            float startMin = value * CustomSwipeDismissBehavior.this.startAlphaSwipeDistance;
            float originalCenterX = (float)originalCenter;
            // Both lower bounds are floored at 0, so neither fade range extends below coordinate 0
            // when the child starts near the left edge.
            startMin = Math.max(0.0F, originalCenterX - startMin);
            float startMax = originalCenterX + value * CustomSwipeDismissBehavior.this.startAlphaSwipeDistance;
            value = value * CustomSwipeDismissBehavior.this.endAlphaSwipeDistance;
            float endMin = Math.max(0.0F, startMin - value);
            value = startMax + value;
            float centerX = (float)center;
            if (centerX >= startMin && centerX <= startMax) {
                child.setAlpha(1.0F);
            } else if (centerX < value && centerX > endMin) {
                // fade out linearly between the start range and the end range
                if (centerX <= startMax) {
                    value = CustomSwipeDismissBehavior.inverseLerp(endMin, startMin, centerX);
                } else {
                    value = 1.0F - CustomSwipeDismissBehavior.inverseLerp(startMax, value, centerX);
                }

                // The clamp keeps alpha within 0..1 whatever inverseLerp returns.
                child.setAlpha(CustomSwipeDismissBehavior.clampFloat(0.0F, value, 1.0F));
            } else {
                child.setAlpha(0.0F);
            }

        }

        @Override
        public void l(View child, float xVelocity, float yVelocity) {
            // Released: clear the pointer so the next capture may use any pointer.
            this.activePointerId = -1;
            int width = child.getWidth();
            boolean notDismissed = false;
            int targetLeft;
            boolean dismiss;
            if (this.shouldDismiss(child, xVelocity)) {
                // The dismiss side follows where the child now sits, not the velocity sign: left
                // of the start goes one width further left; anything else, including exactly at
                // the start, goes one width right.
                if (child.getLeft() < this.originalCapturedViewLeft) {
                    targetLeft = this.originalCapturedViewLeft - width;
                } else {
                    targetLeft = this.originalCapturedViewLeft + width;
                }

                dismiss = true;
            } else {
                targetLeft = this.originalCapturedViewLeft;
                dismiss = notDismissed;
            }

            // When O returns true, SettleRunnable finishes the move frame by frame and reports the
            // dismissal at its end; otherwise a dismissal is reported here at once.
            if (CustomSwipeDismissBehavior.this.dragHelper.O(targetLeft, child.getTop())) {
                ViewCompat.postOnAnimation(child, CustomSwipeDismissBehavior.this.new SettleRunnable(child, dismiss));
            } else if (dismiss && CustomSwipeDismissBehavior.this.listener != null) {
                CustomSwipeDismissBehavior.this.listener.onDismissed(child);
            }

        }

        @Override
        public int a(View child, int left, int maxLeft) {
            int minLeft;
            boolean isRtl;
            label57: {
                // Allowed range for the left edge relative to the start: direction 0 gives [start,
                // start+width], or [start-width, start] when isRtl; direction 1 is the mirror
                // image; any other value gives [start-width, start+width]. Example with width 100,
                // start 0 and direction 2: a proposed left of -150 becomes -100.
                if (ViewCompat.B(child) == 1) {
                    isRtl = true;
                } else {
                    isRtl = false;
                }

                int direction = CustomSwipeDismissBehavior.this.swipeDirection;
                if (direction != 0) {
                    if (direction != 1) {
                        minLeft = this.originalCapturedViewLeft - child.getWidth();
                        maxLeft = this.originalCapturedViewLeft + child.getWidth();
                        break label57;
                    }

                    if (!isRtl) {
                        minLeft = this.originalCapturedViewLeft - child.getWidth();
                        maxLeft = this.originalCapturedViewLeft;
                        break label57;
                    }

                    minLeft = this.originalCapturedViewLeft;
                    maxLeft = child.getWidth() + minLeft;
                } else {
                    if (isRtl) {
                        minLeft = this.originalCapturedViewLeft - child.getWidth();
                        maxLeft = this.originalCapturedViewLeft;
                        break label57;
                    }

                    minLeft = this.originalCapturedViewLeft;
                    maxLeft = child.getWidth() + minLeft;
                }

            }

            return CustomSwipeDismissBehavior.clampInt(minLeft, left, maxLeft);
        }

        @Override
        public int b(View child, int top, int dy) {
            // Returns the current top whatever is proposed, so the child never moves vertically.
            return child.getTop();
        }

        // A release with nonzero velocity is decided by direction alone: direction 2 always
        // dismisses, 0 needs positive velocity (negative when isRtl), 1 the opposite, and any
        // other value never dismisses. With zero velocity it dismisses when |left - start| >=
        // round(width * dismissFraction).
        private boolean shouldDismiss(View child, float xVelocity) {
            boolean result = false;
            if (xVelocity != 0.0F) {
                boolean isRtl;
                if (ViewCompat.B(child) == 1) {
                    isRtl = true;
                } else {
                    isRtl = false;
                }

                int direction = CustomSwipeDismissBehavior.this.swipeDirection;
                boolean dismiss;
                if (direction == 2) {
                    return true;
                } else {
                    dismiss = result;
                    if (direction == 0) {
                        if (isRtl) {
                            if (xVelocity < 0.0F) {
                                dismiss = true;
                            } else {
                                dismiss = false;
                            }
                        } else if (xVelocity > 0.0F) {
                            dismiss = true;
                        } else {
                            dismiss = false;
                        }

                        return dismiss;
                    } else {
                        dismiss = result;
                        if (direction == 1) {
                            if (isRtl) {
                                if (xVelocity > 0.0F) {
                                    dismiss = true;
                                } else {
                                    dismiss = false;
                                }
                            } else if (xVelocity < 0.0F) {
                                dismiss = true;
                            } else {
                                dismiss = false;
                            }

                            return dismiss;
                        } else {
                            return dismiss;
                        }
                    }
                }
            } else {
                int distance = child.getLeft() - this.originalCapturedViewLeft;
                int threshold = Math.round((float)child.getWidth() * CustomSwipeDismissBehavior.this.dismissFraction);
                boolean farEnough = result;
                if (Math.abs(distance) >= threshold) {
                    farEnough = true;
                }

                return farEnough;
            }
        }

        @Override
        public int d(View child) {
            return child.getWidth();
        }
    };

    /**
     * The lower bound is applied first, so if min > max the result is max.
     */
    static float clampFloat(float min, float value, float max) {
        return Math.min(Math.max(min, value), max);
    }

    static int clampInt(int min, int value, int max) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * Builds the helper once per behavior; the fixed-distance variant is used only if
     * setFixedSwipeDistance ran before the first intercepted touch.
     */
    private void ensureDragHelper(ViewGroup parent) {
        if (this.dragHelper == null) {
            if (this.hasFixedSwipeDistance) {
                this.dragHelper = k1.c_2.n(parent, this.fixedSwipeDistance, this.dragCallback);
            } else {
                this.dragHelper = k1.c_2.o(parent, this.dragCallback);
            }
        }

    }

    /**
     * Position of value between the bounds as a fraction, e.g. (50, 100, 70) gives 0.4; equal
     * bounds divide by zero in float arithmetic and yield Infinity or NaN rather than an
     * exception.
     */
    static float inverseLerp(float startValue, float endValue, float value) {
        return (value - startValue) / (endValue - startValue);
    }

    private void setupAccessibilityDismiss(View child) {
        ViewCompat.m0(child, 1048576);
        // The action is registered only if canSwipeDismiss allows it at setup time; perform checks
        // again on each call and returns false if dismissal is now refused.
        if (this.canSwipeDismiss(child)) {
            ViewCompat.replaceAccessibilityAction(child, AccessibilityNodeInfoCompat.AccessibilityActionCompat.y, null, new AccessibilityViewCommand() {
                @Override
                public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
                    if (CustomSwipeDismissBehavior.this.canSwipeDismiss(view)) {
                        boolean notToLeft = false;
                        boolean dismissToLeft = false;
                        int isRtl;
                        if (ViewCompat.B(view) == 1) {
                            isRtl = 1;
                        } else {
                            isRtl = 0;
                        }

                        // Chooses the side with no animation: left for direction 0 with isRtl or
                        // direction 1 without it, right in every other case, including direction
                        // 2. Example with width 200, direction 1, left-to-right: offset -200.
                        int direction = CustomSwipeDismissBehavior.this.swipeDirection;
                        boolean toLeft = notToLeft;
                        if (direction == 0) {
                            toLeft = notToLeft;
                            if (isRtl != 0) {
                                toLeft = true;
                            }
                        }

                        dismissToLeft = toLeft;
                        if (direction == 1) {
                            dismissToLeft = toLeft;
                            if (isRtl == 0) {
                                dismissToLeft = true;
                            }
                        }

                        int width = view.getWidth();
                        int offset = width;
                        if (dismissToLeft) {
                            offset = -width;
                        }

                        ViewCompat.c0(view, offset);
                        // Alpha drops straight to 0 and the listener is told at once, matching the
                        // end state of a swiped dismissal.
                        view.setAlpha(0.0F);
                        if (CustomSwipeDismissBehavior.this.listener != null) {
                            CustomSwipeDismissBehavior.this.listener.onDismissed(view);
                        }

                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

    }

    @Override
    public boolean D(CoordinatorLayout parent, V child, MotionEvent event) {
        // Returns true whenever the helper exists, even for events outside the child.
        if (this.dragHelper != null) {
            this.dragHelper.F(event);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for every view here; a subclass can override it to veto both dragging and the
     * accessibility action for a given view.
     */
    public boolean canSwipeDismiss(View view) {
        return true;
    }

    public void setEndAlphaSwipeDistance(float fraction) {
        this.endAlphaSwipeDistance = clampFloat(0.0F, fraction, 1.0F);
    }

    public void setFixedSwipeDistance(float distance) {
        this.fixedSwipeDistance = distance;
        this.hasFixedSwipeDistance = true;
    }

    public void setStartAlphaSwipeDistance(float fraction) {
        this.startAlphaSwipeDistance = clampFloat(0.0F, fraction, 1.0F);
    }

    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    @Override
    public boolean k(CoordinatorLayout parent, V child, MotionEvent event) {
        // For events other than down, intercept keeps the value set by the gesture's down event,
        // so a gesture that began outside the child is never handed to dragHelper.
        boolean intercept = this.touched;
        int action = event.getActionMasked();
        if (action != 0) {
            if (action == 1 || action == 3) {
                // touched is cleared on up or cancel, but intercept already holds the old value,
                // so that final event still reaches the helper.
                this.touched = false;
            }
        } else {
            intercept = parent.isPointInChildBounds(child, (int)event.getX(), (int)event.getY());
            this.touched = intercept;
        }

        if (intercept) {
            this.ensureDragHelper(parent);
            return this.dragHelper.P(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        if (ViewCompat.z(child) == 0) {
            ViewCompat.D0(child, 1);
            this.setupAccessibilityDismiss(child);
        }

        return handled;
    }

    /**
     * Carries the dismiss decision from release to the end of settling, so onDismissed fires only
     * after dragHelper.m(true) stops returning true.
     */
    private class SettleRunnable implements Runnable {
        private final View view;
        private final boolean dismiss;

        SettleRunnable(View view, boolean dismiss) {
            this.view = view;
            this.dismiss = dismiss;
        }

        @Override
        public void run() {
            // The repost loop also ends if dragHelper has become null, and a pending dismissal is
            // then reported.
            if (CustomSwipeDismissBehavior.this.dragHelper != null && CustomSwipeDismissBehavior.this.dragHelper.m(true)) {
                ViewCompat.postOnAnimation(this.view, this);
            } else if (this.dismiss && CustomSwipeDismissBehavior.this.listener != null) {
                CustomSwipeDismissBehavior.this.listener.onDismissed(this.view);
            }
        }
    }

    /**
     * onDragStateChanged receives whatever state is passed to j; onDismissed fires from release,
     * from SettleRunnable or from the accessibility action.
     */
    public interface Listener {
        void onDismissed(View view);

        void onDragStateChanged(int state);
    }
}
