package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorririx.R;

/**
 * View binding of live_count (a merge layout): the live header's viewer count and premium crown,
 * inflated into the count view itself.
 */
public final class LiveCountBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivCrownPremium;

  @NonNull
  public final TextView tvLiveCount;

  private LiveCountBinding(@NonNull View rootView, @NonNull ImageView ivCrownPremium,
      @NonNull TextView tvLiveCount) {
    this.rootView = rootView;
    this.ivCrownPremium = ivCrownPremium;
    this.tvLiveCount = tvLiveCount;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveCountBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.live_count, parent);
    return bind(parent);
  }

  @NonNull
  public static LiveCountBinding bind(@NonNull View rootView) {
    return new LiveCountBinding(rootView, rootView.requireViewById(R.id.iv_crown_premium),
        rootView.requireViewById(R.id.tv_live_count));
  }
}
