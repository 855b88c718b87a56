package livegridbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorririx.R;

/**
 * View binding of live_grid_item_content_layout (a merge layout), inflated into a live grid tile:
 * the host's title, its mute icon and its three-dots menu button.
 */
public final class LiveGridItemBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView muteButton;

  @NonNull
  public final ImageView threeDots;

  private LiveGridItemBinding(@NonNull View rootView, @NonNull TextView title,
      @NonNull ImageView muteButton, @NonNull ImageView threeDots) {
    this.rootView = rootView;
    this.title = title;
    this.muteButton = muteButton;
    this.threeDots = threeDots;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    inflater.inflate(R.layout.live_grid_item_content_layout, parent, true);
    return new LiveGridItemBinding(parent, parent.findViewById(R.id.title),
        parent.findViewById(R.id.mute_button), parent.findViewById(R.id.three_dots));
  }
}
