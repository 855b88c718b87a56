package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.R;
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView;

/**
 * View binding of live_page: the page's player, its list of streams, the loader, the OBS web
 * overlay's stub and the container for child fragments.
 */
public final class LivePageBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerView livePagePlayerView;

  @NonNull
  public final RecyclerView livePageRecycleView;

  @NonNull
  public final NavigationLoadingWidgetView livePageLoader;

  @NonNull
  public final ViewStub obsWebViewStub;

  @NonNull
  public final FrameLayout childFragmentContainer;

  private LivePageBinding(@NonNull View rootView, @NonNull PlayerView livePagePlayerView,
      @NonNull RecyclerView livePageRecycleView, @NonNull NavigationLoadingWidgetView livePageLoader,
      @NonNull ViewStub obsWebViewStub, @NonNull FrameLayout childFragmentContainer) {
    this.rootView = rootView;
    this.livePagePlayerView = livePagePlayerView;
    this.livePageRecycleView = livePageRecycleView;
    this.livePageLoader = livePageLoader;
    this.obsWebViewStub = obsWebViewStub;
    this.childFragmentContainer = childFragmentContainer;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LivePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivePageBinding bind(@NonNull View rootView) {
    return new LivePageBinding(rootView,
        required(rootView, R.id.live_page_player_view),
        required(rootView, R.id.live_page_recycle_view),
        required(rootView, R.id.live_page_loader),
        required(rootView, R.id.obs_web_view_stub),
        required(rootView, R.id.child_fragment_container));
  }

  private static <T extends View> T required(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
