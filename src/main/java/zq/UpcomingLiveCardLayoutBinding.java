package zq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.R;

/**
 * View binding of upcoming_live_card_layout, inflated into an upcoming stream's card: the
 * creator's picture and name, the stream's title, subtitle and schedule, its progress and live
 * marks, the remind and join buttons, and the nudge animation over the card.
 */
public final class UpcomingLiveCardLayoutBinding {
  @NonNull
  private final ViewGroup rootView;
  @NonNull
  public final View cardContainer;
  @NonNull
  public final ImageView upcomingLiveUserImage;
  @NonNull
  public final TextView tvUserName;
  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final TextView tvSubtitle;
  @NonNull
  public final TextView tvSchedule;
  @NonNull
  public final View layoutProgress;
  @NonNull
  public final TextView tvProgress;
  @NonNull
  public final View layoutLive;
  @NonNull
  public final View btnReminder;
  @NonNull
  public final ImageView ivReminder;
  @NonNull
  public final TextView tvReminder;
  @NonNull
  public final View btnJoin;
  @NonNull
  public final LottieAnimationView ivNudgeAnimView;

  private UpcomingLiveCardLayoutBinding(@NonNull ViewGroup rootView) {
    this.rootView = rootView;
    cardContainer = rootView.findViewById(R.id.card_container);
    upcomingLiveUserImage = rootView.findViewById(R.id.upcoming_live_user_image);
    tvUserName = rootView.findViewById(R.id.tv_user_name);
    tvTitle = rootView.findViewById(R.id.tv_title);
    tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
    tvSchedule = rootView.findViewById(R.id.tv_schedule);
    layoutProgress = rootView.findViewById(R.id.layout_progress);
    tvProgress = rootView.findViewById(R.id.tv_progress);
    layoutLive = rootView.findViewById(R.id.layout_live);
    btnReminder = rootView.findViewById(R.id.btn_reminder);
    ivReminder = rootView.findViewById(R.id.iv_reminder);
    tvReminder = rootView.findViewById(R.id.tv_reminder);
    btnJoin = rootView.findViewById(R.id.btn_join);
    ivNudgeAnimView = rootView.findViewById(R.id.iv_nudge_anim_view);
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /** Inflates the layout into [parent], the card. */
  @NonNull
  public static UpcomingLiveCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.upcoming_live_card_layout, parent);
    return new UpcomingLiveCardLayoutBinding(parent);
  }
}
