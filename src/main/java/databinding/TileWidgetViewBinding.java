package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorririx.R;
import com.dorririx.lib_commerce_api.presentation.TileViewGroup;

/**
 * View binding of tile_widget_view (a merge layout), inflated into the live page's TileWidgetView:
 * its tile group.
 */
public final class TileWidgetViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TileViewGroup tileViewGroup;

  private TileWidgetViewBinding(@NonNull View rootView, @NonNull TileViewGroup tileViewGroup) {
    this.rootView = rootView;
    this.tileViewGroup = tileViewGroup;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TileWidgetViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.tile_widget_view, parent);
    return new TileWidgetViewBinding(parent, parent.findViewById(R.id.tile_view_group));
  }
}
