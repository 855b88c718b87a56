package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of live_destination: the explore section's container and the container for child
 * fragments.
 */
public final class LiveDestinationBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout exploreContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  private LiveDestinationBinding(@NonNull View rootView, @NonNull FrameLayout exploreContainer,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.exploreContainer = exploreContainer;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_destination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveDestinationBinding bind(@NonNull View rootView) {
    return new LiveDestinationBinding(rootView,
        required(rootView, R.id.explore_container),
        required(rootView, R.id.fragment_container));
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
