package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.dorririx.core.live.request_board.RequestBoardMinimizedView;
import com.dorririx.platform.live.page.presentation.liveviews.header.LiveCountRecordedView;
import com.dorririx.platform.live.page.presentation.liveviews.header.LiveCountView;
import com.dorririx.platform.live.page.presentation.liveviews.header.ProfileFollowWidget;
import com.dorririx.platform.live.page.presentation.liveviews.header.TrustStripWidget;
import com.dorririx.platform.live.pitara.presentation.views.PitaraView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of live_stream_header (a merge layout): the revamped live header (hosts, live count, pitara, trust strip, request board, rotate, audio and back).
 */
public final class LiveStreamHeaderBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View profileGroup;

  @NonNull
  public final ImageView rotateButton;

  @NonNull
  public final ImageView audioButton;

  @NonNull
  public final PitaraView pitaraView;

  @NonNull
  public final LiveCountView liveViewCount;

  @NonNull
  public final LiveCountRecordedView liveRecordedViewCount;

  @NonNull
  public final RequestBoardMinimizedView rbMinimizedLayoutViewer;

  @NonNull
  public final TrustStripWidget trustStripWidget;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final View mutedButton;

  @NonNull
  public final ProfileFollowWidget hostsView;

  private LiveStreamHeaderBinding(@NonNull View rootView) {
    this.rootView = rootView;
    profileGroup = rootView.findViewById(R.id.rh_profile_group);
    rotateButton = rootView.findViewById(R.id.rh_rotate_button);
    audioButton = rootView.findViewById(R.id.rh_audio_button);
    pitaraView = rootView.findViewById(R.id.rh_pitara_view);
    liveViewCount = rootView.findViewById(R.id.rh_live_view_count);
    liveRecordedViewCount = rootView.findViewById(R.id.rh_live_recorded_view_count);
    rbMinimizedLayoutViewer = rootView.findViewById(R.id.rh_rb_minimized_layout_viewer);
    trustStripWidget = rootView.findViewById(R.id.rh_trust_strip_widget);
    backButton = rootView.findViewById(R.id.rh_back_button);
    mutedButton = rootView.findViewById(R.id.rh_muted_button);
    hostsView = rootView.findViewById(R.id.rh_hosts_view);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveStreamHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.live_stream_header, parent);
    return bind(parent);
  }

  @NonNull
  public static LiveStreamHeaderBinding bind(@NonNull View rootView) {
    return new LiveStreamHeaderBinding(rootView);
  }
}
