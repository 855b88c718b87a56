package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

import com.dorririx.homeImpl.R;

/**
 * Holds the views of fragment_hls_video, the shop page's floating live player (HlsVideoFragment).
 */
public final class EngagementScope {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout dragContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final View liveTag;

  @NonNull
  public final ImageView crossIcon;

  private EngagementScope(@NonNull FrameLayout rootView, @NonNull FrameLayout dragContainer,
      @NonNull PlayerView playerView, @NonNull ProgressBar loadingView, @NonNull View liveTag,
      @NonNull ImageView crossIcon) {
    this.rootView = rootView;
    this.dragContainer = dragContainer;
    this.playerView = playerView;
    this.loadingView = loadingView;
    this.liveTag = liveTag;
    this.crossIcon = crossIcon;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EngagementScope inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hls_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EngagementScope bind(@NonNull View rootView) {
    int id = R.id.drag_container;
    FrameLayout dragContainer = rootView.findViewById(id);
    if (dragContainer != null) {
      id = R.id.player_view;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView != null) {
        id = R.id.loading_view;
        ProgressBar loadingView = rootView.findViewById(id);
        if (loadingView != null) {
          id = R.id.live_tag;
          View liveTag = rootView.findViewById(id);
          if (liveTag != null) {
            id = R.id.cross_icon;
            ImageView crossIcon = rootView.findViewById(id);
            if (crossIcon != null) {
              return new EngagementScope((FrameLayout) rootView, dragContainer, playerView,
                  loadingView, liveTag, crossIcon);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
