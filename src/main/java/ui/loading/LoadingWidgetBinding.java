/*
 * Binds the child views of the live loading widget layout to typed public fields. inflate builds
 * the layout without attaching it, adds it to the parent only when asked, then hands it to bind.
 * bind looks up ten required child IDs in a fixed order, stops at the first one absent, and throws
 * a NullPointerException naming that ID. Only when all ten are found does it cast the root to
 * ConstraintLayout and build the binding.
 */
package ui.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import viewutil.ViewFinder;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.common.R;
import com.dorririx.common.baseui.ShapeTextView;

/**
 * Holds the views found by bind; each field is non-null once construction succeeds.
 */
public final class LoadingWidgetBinding {
    @NonNull
    public final TextView errorMessage;
    @NonNull
    public final TextView loadingText;
    @NonNull
    public final LottieAnimationView lottieAnimationView;
    @NonNull
    public final View overlayView;
    @NonNull
    public final ImageView refreshImage;
    @NonNull
    public final ShapeTextView retryButton;
    @NonNull
    public final View retryCtaView;
    @NonNull
    public final Group retryViewGroup;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView userImage;
    @NonNull
    public final ImageView userImageBackground;

    /**
     * Private, so a binding is only made by bind, after every view has been found.
     */
    private LoadingWidgetBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorMessage, @NonNull TextView loadingText, @NonNull LottieAnimationView lottieAnimationView, @NonNull View overlayView, @NonNull ImageView refreshImage, @NonNull ShapeTextView retryButton, @NonNull View retryCtaView, @NonNull Group retryViewGroup, @NonNull ImageView userImage, @NonNull ImageView userImageBackground) {
        this.rootView = rootView;
        this.errorMessage = errorMessage;
        this.loadingText = loadingText;
        this.lottieAnimationView = lottieAnimationView;
        this.overlayView = overlayView;
        this.refreshImage = refreshImage;
        this.retryButton = retryButton;
        this.retryCtaView = retryCtaView;
        this.retryViewGroup = retryViewGroup;
        this.userImage = userImage;
        this.userImageBackground = userImageBackground;
    }

    @NonNull
    public static LoadingWidgetBinding bind(@NonNull View rootView) {
        // id holds the view currently looked up, so the error names the one that is missing
        int id = R.id.error_message;
        // Each cast assumes the view found under that ID has the expected class; a mismatch throws
        // ClassCastException instead of the missing-view error.
        TextView errorMessage = (TextView)ViewFinder.findChildView(rootView, id);
        if(errorMessage != null) {
            id = R.id.loading_text;
            TextView loadingText = (TextView)ViewFinder.findChildView(rootView, id);
            if(loadingText != null) {
                id = R.id.lottie_anim_view;
                LottieAnimationView lottieAnimationView = (LottieAnimationView)ViewFinder.findChildView(rootView, id);
                if(lottieAnimationView != null) {
                    id = R.id.overlay_view;
                    View overlayView = ViewFinder.findChildView(rootView, id);
                    if(overlayView != null) {
                        id = R.id.refresh_image;
                        ImageView refreshImage = (ImageView)ViewFinder.findChildView(rootView, id);
                        if(refreshImage != null) {
                            id = R.id.retry;
                            ShapeTextView retryButton = (ShapeTextView)ViewFinder.findChildView(rootView, id);
                            if(retryButton != null) {
                                id = R.id.retry_cta;
                                View retryCtaView = ViewFinder.findChildView(rootView, id);
                                if(retryCtaView != null) {
                                    id = R.id.rety_view_group;
                                    Group retryViewGroup = (Group)ViewFinder.findChildView(rootView, id);
                                    if(retryViewGroup != null) {
                                        id = R.id.user_image;
                                        ImageView userImage = (ImageView)ViewFinder.findChildView(rootView, id);
                                        if(userImage != null) {
                                            id = R.id.user_image_background;
                                            ImageView userImageBackground = (ImageView)ViewFinder.findChildView(rootView, id);
                                            if(userImageBackground != null) {
                                                // The root view itself must be a ConstraintLayout,
                                                // or this cast throws.
                                                return new LoadingWidgetBinding(((ConstraintLayout)rootView), errorMessage, loadingText, lottieAnimationView, overlayView, refreshImage, retryButton, retryCtaView, retryViewGroup, userImage, userImageBackground);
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

        // getResourceName turns the int ID into its package:type/entry name. If, say, the Lottie
        // view is absent, id still holds R.id.lottie_anim_view and that name appears in the
        // message; an ID unknown to the resources makes getResourceName throw instead.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static LoadingWidgetBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflated root gets layout params from it; attaching is left
        // to the next step.
        View view = inflater.inflate(R.layout.live_loading_widget_view, parent, false);
        // With attachToParent true, parent must be non-null, since addView is called on it.
        if(attachToParent) {
            parent.addView(view);
        }

        // Lookups run on the new view whether or not it was attached.
        return LoadingWidgetBinding.bind(view);
    }
}
