package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorririx.R;

/**
 * View binding of live_count_recorded (a merge layout): a recorded stream's header count, its
 * premium crown and the "was live" label, in their container.
 */
public final class LiveCountRecordedBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View container;

  @NonNull
  public final ImageView ivCrownPremium;

  @NonNull
  public final TextView tvLiveCount;

  @NonNull
  public final TextView tvStreamedTime;

  private LiveCountRecordedBinding(@NonNull View rootView, @NonNull View container,
      @NonNull ImageView ivCrownPremium, @NonNull TextView tvLiveCount,
      @NonNull TextView tvStreamedTime) {
    this.rootView = rootView;
    this.container = container;
    this.ivCrownPremium = ivCrownPremium;
    this.tvLiveCount = tvLiveCount;
    this.tvStreamedTime = tvStreamedTime;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveCountRecordedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.live_count_recorded, parent);
    return bind(parent);
  }

  @NonNull
  public static LiveCountRecordedBinding bind(@NonNull View rootView) {
    return new LiveCountRecordedBinding(rootView, rootView.requireViewById(R.id.container),
        rootView.requireViewById(R.id.iv_crown_premium),
        rootView.requireViewById(R.id.tv_live_count),
        rootView.requireViewById(R.id.tv_streamed_time));
  }
}
