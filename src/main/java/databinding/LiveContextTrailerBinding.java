package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerView;

import com.dorririx.R;

/**
 * View binding of live_context_trailer, inflated into the live stream's context trailer view: the
 * trailer's player and thumbnail, the creator's row, the premium labels and the skip controls.
 */
public final class LiveContextTrailerBinding {
  @NonNull private final View rootView;
  @NonNull public final PlayerView videoView;
  @NonNull public final ImageView trailerThumbnail;
  @NonNull public final LinearLayout container;
  @NonNull public final ImageView userImage;
  @NonNull public final TextView profileNameView;
  @NonNull public final TextView titleView;
  @NonNull public final TextView premiumTag;
  @NonNull public final ImageView audioButton;
  @NonNull public final TextView showEnds;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final Button skipIntroButton;
  @NonNull public final ProgressBar skipProgressBar;

  private LiveContextTrailerBinding(@NonNull View rootView) {
    this.rootView = rootView;
    videoView = rootView.findViewById(R.id.video_view);
    trailerThumbnail = rootView.findViewById(R.id.trailer_thumbnail);
    container = rootView.findViewById(R.id.container);
    userImage = rootView.findViewById(R.id.user_image);
    profileNameView = rootView.findViewById(R.id.profile_name_view);
    titleView = rootView.findViewById(R.id.title_view);
    premiumTag = rootView.findViewById(R.id.premium_tag);
    audioButton = rootView.findViewById(R.id.audio_button);
    showEnds = rootView.findViewById(R.id.show_ends);
    progressBar = rootView.findViewById(R.id.progress_bar);
    skipIntroButton = rootView.findViewById(R.id.skip_intro_button);
    skipProgressBar = rootView.findViewById(R.id.skip_progress_bar);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveContextTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.live_context_trailer, parent, false);
    parent.addView(root);
    return new LiveContextTrailerBinding(root);
  }
}
