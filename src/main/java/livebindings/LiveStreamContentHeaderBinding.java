package livebindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.dorririx.core.live.ui.ProfileLiveWidgetView;
import com.dorririx.platform.live.attendees.presentation.views.CollapsedAttendeesView;
import com.dorririx.platform.live.pitara.presentation.views.PitaraView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of live_stream_content_header (a merge layout): a live stream's header (the creator with the live count, follow, the pitara, the top fans and the cross).
 */
public final class LiveStreamContentHeaderBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View creatorProfileGroup;

  @NonNull
  public final ProfileLiveWidgetView profileLiveWidget;

  @NonNull
  public final TextView followButton;

  @NonNull
  public final ImageView cross;

  @NonNull
  public final PitaraView pitaraView;

  @NonNull
  public final CollapsedAttendeesView attendees;

  private LiveStreamContentHeaderBinding(@NonNull View rootView) {
    this.rootView = rootView;
    creatorProfileGroup = rootView.findViewById(R.id.lh_creator_profile_group);
    profileLiveWidget = rootView.findViewById(R.id.lh_profile_live_widget);
    followButton = rootView.findViewById(R.id.lh_follow_button);
    cross = rootView.findViewById(R.id.lh_cross);
    pitaraView = rootView.findViewById(R.id.lh_pitara_view);
    attendees = rootView.findViewById(R.id.lh_attendees);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveStreamContentHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.live_stream_content_header, parent);
    return bind(parent);
  }

  @NonNull
  public static LiveStreamContentHeaderBinding bind(@NonNull View rootView) {
    return new LiveStreamContentHeaderBinding(rootView);
  }
}
