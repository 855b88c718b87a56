package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;
import com.dorririx.platform.live.page.presentation.liveviews.UpcomingLiveCardCustomView;

/**
 * View binding of upcoming_live_stream_widget, the live page's upcoming streams block: its title,
 * its "view all" and "more live" links, up to four streams' cards, the group shown when there is no
 * upcoming stream, and the background that dims the page while the first card is nudged.
 */
public final class UpcomingLiveStreamWidgetBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView title;
  @NonNull
  public final View viewAll;
  @NonNull
  public final View moreLive;
  @NonNull
  public final UpcomingLiveCardCustomView upcomingLiveViewOne;
  @NonNull
  public final UpcomingLiveCardCustomView upcomingLiveViewTwo;
  @NonNull
  public final UpcomingLiveCardCustomView upcomingLiveViewThree;
  @NonNull
  public final UpcomingLiveCardCustomView upcomingLiveViewFour;
  @NonNull
  public final View groupNoUpcomingLive;
  @NonNull
  public final View fadeBgView;

  private UpcomingLiveStreamWidgetBinding(@NonNull View rootView) {
    this.rootView = rootView;
    title = rootView.findViewById(R.id.title);
    viewAll = rootView.findViewById(R.id.view_all);
    moreLive = rootView.findViewById(R.id.more_live);
    upcomingLiveViewOne = rootView.findViewById(R.id.upcoming_live_view_one);
    upcomingLiveViewTwo = rootView.findViewById(R.id.upcoming_live_view_two);
    upcomingLiveViewThree = rootView.findViewById(R.id.upcoming_live_view_three);
    upcomingLiveViewFour = rootView.findViewById(R.id.upcoming_live_view_four);
    groupNoUpcomingLive = rootView.findViewById(R.id.group_no_upcoming_live);
    fadeBgView = rootView.findViewById(R.id.fade_bg_view);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UpcomingLiveStreamWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.upcoming_live_stream_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new UpcomingLiveStreamWidgetBinding(root);
  }
}
