package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerView;

import com.dorririx.R;

/**
 * Holds the views of video_player_view, a merge layout: its views are attached straight to the
 * parent, which is the root.
 */
public final class VideoPlayerViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  private VideoPlayerViewBinding(@NonNull View rootView, @NonNull PlayerView playerView,
      @NonNull ImageView imageView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.imageView = imageView;
    this.progressBar = progressBar;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.video_player_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VideoPlayerViewBinding bind(@NonNull View rootView) {
    PlayerView playerView = rootView.findViewById(R.id.player_view);
    ImageView imageView = rootView.findViewById(R.id.image_view);
    ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
    if (playerView == null || imageView == null || progressBar == null) {
      throw new NullPointerException("Missing required view in video_player_view");
    }
    return new VideoPlayerViewBinding(rootView, playerView, imageView, progressBar);
  }
}
