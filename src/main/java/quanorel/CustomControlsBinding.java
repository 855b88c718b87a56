/*
 * View binding for the custom playback-controls layout. bind looks up each of its eleven child
 * views by id under the given view, in a fixed order, and stops at the first one it can't find
 * with a NullPointerException naming that resource. inflate adds the layout to a parent group and
 * then binds from that parent.
 */
package quanorel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import viewutil.ViewFinder;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dorririx.lib_vibe_ui.R;

/**
 * All fields are assigned once in the constructor and never change afterward.
 */
public final class CustomControlsBinding {
    @NonNull
    public final ConstraintLayout controlsLayout;
    @NonNull
    public final FrameLayout controlsContainer;
    @NonNull
    public final ConstraintLayout expandedControls;
    @NonNull
    public final View expandedDismissView;
    @NonNull
    public final View expandedTouchView;
    @NonNull
    public final ImageView playPauseButton;
    @NonNull
    public final TextView playTimerView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final AppCompatSeekBar seekBar;
    @NonNull
    private final View rootView;
    @NonNull
    public final Guideline verticalGuideline;
    
    /**
     * Only bind calls this, after every lookup has succeeded.
     */
    private CustomControlsBinding(@NonNull final View rootView, @NonNull final ConstraintLayout controlsLayout, @NonNull final FrameLayout controlsContainer, @NonNull final ConstraintLayout expandedControls, @NonNull final View expandedDismissView, @NonNull final View expandedTouchView, @NonNull final ImageView playPauseButton, @NonNull final TextView playTimerView, @NonNull final ProgressBar progressBar, @NonNull final TextView progressText, @NonNull final AppCompatSeekBar seekBar, @NonNull final Guideline verticalGuideline) {
        this.rootView = rootView;
        this.controlsLayout = controlsLayout;
        this.controlsContainer = controlsContainer;
        this.expandedControls = expandedControls;
        this.expandedDismissView = expandedDismissView;
        this.expandedTouchView = expandedTouchView;
        this.playPauseButton = playPauseButton;
        this.playTimerView = playTimerView;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.seekBar = seekBar;
        this.verticalGuideline = verticalGuideline;
    }
    
    @NonNull
    public static CustomControlsBinding bind(@NonNull final View view) {
        // Holds the id of the view being looked up, so a failure reports the missing one
        int id = R.id.collapsedControls;
        // A view that has the id but the wrong class fails the cast with a ClassCastException
        // instead of the missing-view error.
        final ConstraintLayout constraintLayout = (ConstraintLayout)ViewFinder.findChildView(view, id);
        if (constraintLayout != null) {
            id = R.id.collapsedControlsContainer;
            final FrameLayout frameLayout = (FrameLayout)ViewFinder.findChildView(view, id);
            if (frameLayout != null) {
                id = R.id.expanded_controls;
                final ConstraintLayout expandedLayout = (ConstraintLayout)ViewFinder.findChildView(view, id);
                if (expandedLayout != null) {
                    id = R.id.expanded_controls_dismiss_view;
                    final View dismissView = ViewFinder.findChildView(view, id);
                    if (dismissView != null) {
                        id = R.id.expanded_touch_view;
                        final View touchView = ViewFinder.findChildView(view, id);
                        if (touchView != null) {
                            id = R.id.play_pause;
                            final ImageView imageView = (ImageView)ViewFinder.findChildView(view, id);
                            if (imageView != null) {
                                id = R.id.play_timer_view;
                                final TextView timerTextView = (TextView)ViewFinder.findChildView(view, id);
                                if (timerTextView != null) {
                                    id = R.id.player_progress_bar;
                                    final ProgressBar progressBar = (ProgressBar)ViewFinder.findChildView(view, id);
                                    if (progressBar != null) {
                                        id = R.id.player_progress_text;
                                        final TextView progressTextView = (TextView)ViewFinder.findChildView(view, id);
                                        if (progressTextView != null) {
                                            id = R.id.seek_bar;
                                            final AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar)ViewFinder.findChildView(view, id);
                                            if (appCompatSeekBar != null) {
                                                id = R.id.vertical_guideline_57;
                                                final Guideline guideline = (Guideline)ViewFinder.findChildView(view, id);
                                                if (guideline != null) {
                                                    // Reached only when all eleven lookups return
                                                    // non-null.
                                                    return new CustomControlsBinding(view, constraintLayout, frameLayout, expandedLayout, dismissView, touchView, imageView, timerTextView, progressBar, progressTextView, appCompatSeekBar, guideline);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The id still holds the last id that was tried. Example: if the seek bar is missing, id
        // is R.id.seek_bar here, and the message ends with its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
    
    @NonNull
    public static CustomControlsBinding inflate(@NonNull final LayoutInflater layoutInflater, @NonNull final ViewGroup viewGroup) {
        // The parameter is marked non-null, but a null parent is still rejected here with the
        // message "parent".
        if (viewGroup != null) {
            // With a non-null root, the two-argument inflate attaches the layout to viewGroup, so
            // bind searches the whole parent and the parent becomes the binding's root.
            layoutInflater.inflate(R.layout.layout_custom_controls, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }
}
