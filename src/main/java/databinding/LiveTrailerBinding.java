package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;
import com.dorririx.libVideoPlayerApi.VideoPlayerView;

import player.TrailerVideoView;

/** View binding of live_trailer: an upcoming stream's trailer preview, its creator, time and reminder. */
public final class LiveTrailerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoPlayerView videoPlayerView;

  @NonNull
  public final TrailerVideoView videoView;

  @NonNull
  public final ImageView trailerThumbnail;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvVideoProgress;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llProductAndTitle;

  @NonNull
  public final TextView tvLiveInText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout tvRemindMeFrame;

  @NonNull
  public final TextView tvRemindMe;

  @NonNull
  public final LinearLayout trailerEndPopUp;

  @NonNull
  public final TextView replayButton;

  @NonNull
  public final FrameLayout reminderMePopUpOptionFrame;

  @NonNull
  public final TextView reminderMePopUpOption;

  private LiveTrailerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    videoPlayerView = rootView.findViewById(R.id.video_player_view);
    videoView = rootView.findViewById(R.id.video_view);
    trailerThumbnail = rootView.findViewById(R.id.trailer_thumbnail);
    progressBar = rootView.findViewById(R.id.progress_bar);
    statusBarView = rootView.findViewById(R.id.status_bar_view);
    backButton = rootView.findViewById(R.id.back_button);
    userImage = rootView.findViewById(R.id.user_image);
    userName = rootView.findViewById(R.id.user_name);
    tvFollow = rootView.findViewById(R.id.tv_follow);
    tvVideoProgress = rootView.findViewById(R.id.tv_video_progress);
    ivClose = rootView.findViewById(R.id.iv_close);
    llProductAndTitle = rootView.findViewById(R.id.ll_product_and_title);
    tvLiveInText = rootView.findViewById(R.id.tv_live_in_text);
    titleText = rootView.findViewById(R.id.title_text);
    tvRemindMeFrame = rootView.findViewById(R.id.tv_remind_me_frame);
    tvRemindMe = rootView.findViewById(R.id.tv_remind_me);
    trailerEndPopUp = rootView.findViewById(R.id.trailer_end_pop_up);
    replayButton = rootView.findViewById(R.id.replay_button);
    reminderMePopUpOptionFrame = rootView.findViewById(R.id.reminder_me_pop_up_option_frame);
    reminderMePopUpOption = rootView.findViewById(R.id.reminder_me_pop_up_option);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_trailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new LiveTrailerBinding((FrameLayout) root);
  }
}
