package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorririx.R;
import com.dorririx.platform.live.context_trailer.views.LiveContextTrailerView;
import com.dorririx.platform.live.page.presentation.liveviews.OBSStreamContentView;

/**
 * View binding of obs_stream_widget (a merge layout), inflated into the live page's stream widget:
 * the stream's content view and the context trailer over it.
 */
public final class ObsStreamWidgetBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final OBSStreamContentView obsStreamView;

  @NonNull
  public final LiveContextTrailerView contextTrailerVideo;

  private ObsStreamWidgetBinding(@NonNull View rootView, @NonNull OBSStreamContentView obsStreamView,
      @NonNull LiveContextTrailerView contextTrailerVideo) {
    this.rootView = rootView;
    this.obsStreamView = obsStreamView;
    this.contextTrailerVideo = contextTrailerVideo;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ObsStreamWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.obs_stream_widget, parent);
    return new ObsStreamWidgetBinding(parent, parent.findViewById(R.id.obs_stream_view),
        parent.findViewById(R.id.context_trailer_video));
  }
}
