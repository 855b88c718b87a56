package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerView;

import com.dorririx.R;
import com.dorririx.platform.live.page.presentation.liveviews.hls.RtcLoadingStatesView;

/**
 * View binding of live_surface (a merge layout), inflated into the live stream's HLS surface: the
 * player view and the loading states view over it.
 */
public final class LiveSurfaceBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RtcLoadingStatesView rtcLoadingView;

  private LiveSurfaceBinding(@NonNull View rootView, @NonNull PlayerView playerView,
      @NonNull RtcLoadingStatesView rtcLoadingView) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.rtcLoadingView = rtcLoadingView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveSurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.live_surface, parent);
    return new LiveSurfaceBinding(parent, parent.findViewById(R.id.player_view),
        parent.findViewById(R.id.rtc_loading_view));
  }
}
