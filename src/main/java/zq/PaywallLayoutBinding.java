package zq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.R;
import com.dorririx.platform.live.page.presentation.liveviews.header.LiveCountView;
import com.dorririx.platform.live.page.presentation.liveviews.header.ProfileFollowWidget;

/**
 * View binding of paywall_layout (a merge layout), inflated into LivePaywallView: the free show's
 * tag, title, end time, timer and join button, and the ended show's locked card.
 */
public final class PaywallLayoutBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final View paywallEndedBackground;

  @NonNull
  public final ImageView imagePaywallBackground;

  @NonNull
  public final TextView premiumTagLock;

  @NonNull
  public final TextView titlePaywallLock;

  @NonNull
  public final TextView textviewContinueWatching;

  @NonNull
  public final ProfileFollowWidget profileFollowNudgePaywall;

  @NonNull
  public final LiveCountView liveViewCount;

  @NonNull
  public final View paywallBackground;

  @NonNull
  public final TextView premiumTag;

  @NonNull
  public final TextView showEnds;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView textviewTimerLabel;

  @NonNull
  public final TextView textviewTimer;

  @NonNull
  public final TextView textviewCoinsRequired;

  @NonNull
  public final FrameLayout layoutJoinNow;

  @NonNull
  public final TextView buttonText;

  @NonNull
  public final ProgressBar progressJoinNow;

  @NonNull
  public final LottieAnimationView sparklingAnim;

  private PaywallLayoutBinding(@NonNull ViewGroup rootView) {
    this.rootView = rootView;
    this.paywallEndedBackground = rootView.findViewById(R.id.paywall_ended_background);
    this.imagePaywallBackground = rootView.findViewById(R.id.image_paywall_background);
    this.premiumTagLock = rootView.findViewById(R.id.premium_tag_lock);
    this.titlePaywallLock = rootView.findViewById(R.id.title_paywall_lock);
    this.textviewContinueWatching = rootView.findViewById(R.id.textview_continue_watching);
    this.profileFollowNudgePaywall = rootView.findViewById(R.id.profile_follow_nudge_paywall);
    this.liveViewCount = rootView.findViewById(R.id.live_view_count);
    this.paywallBackground = rootView.findViewById(R.id.paywall_background);
    this.premiumTag = rootView.findViewById(R.id.premium_tag);
    this.showEnds = rootView.findViewById(R.id.show_ends);
    this.title = rootView.findViewById(R.id.title);
    this.textviewTimerLabel = rootView.findViewById(R.id.textview_timer_label);
    this.textviewTimer = rootView.findViewById(R.id.textview_timer);
    this.textviewCoinsRequired = rootView.findViewById(R.id.textview_coins_required);
    this.layoutJoinNow = rootView.findViewById(R.id.layout_join_now);
    this.buttonText = rootView.findViewById(R.id.button_text);
    this.progressJoinNow = rootView.findViewById(R.id.progress_join_now);
    this.sparklingAnim = rootView.findViewById(R.id.sparkling_anim);
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.paywall_layout, parent);
    return new PaywallLayoutBinding(parent);
  }
}
