package xi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorririx.R;
import com.dorririx.core.live.ui.LiveLoadingWidgetView;

/**
 * View binding of rtc_loading_states (a merge layout), inflated into the live stream's loading
 * states view: the one loading widget it shows the host stream's states in.
 */
public final class RtcLoadingStatesBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LiveLoadingWidgetView stateView;

  private RtcLoadingStatesBinding(@NonNull View rootView, @NonNull LiveLoadingWidgetView stateView) {
    this.rootView = rootView;
    this.stateView = stateView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RtcLoadingStatesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.rtc_loading_states, parent);
    return new RtcLoadingStatesBinding(parent, parent.findViewById(R.id.state_view));
  }
}
