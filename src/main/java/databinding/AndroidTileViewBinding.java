package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.R;

/**
 * View binding of android_tile_view (a merge layout), inflated into a commerce tile group by its
 * AndroidTileViewImpl: the tiles' list and their loading placeholder.
 */
public final class AndroidTileViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView tilesRecyclerView;

  @NonNull
  public final View tilesShimmer;

  private AndroidTileViewBinding(@NonNull View rootView, @NonNull RecyclerView tilesRecyclerView,
      @NonNull View tilesShimmer) {
    this.rootView = rootView;
    this.tilesRecyclerView = tilesRecyclerView;
    this.tilesShimmer = tilesShimmer;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AndroidTileViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.android_tile_view, parent);
    return new AndroidTileViewBinding(parent, parent.findViewById(R.id.tiles_recycler_view),
        parent.findViewById(R.id.tiles_shimmer));
  }
}
