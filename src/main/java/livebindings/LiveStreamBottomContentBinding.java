package livebindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dorririx.R;

/**
 * View binding of live_stream_bottom_content (a merge layout), inflated into the stream's bottom
 * content view; the view looks up none of its children.
 */
public final class LiveStreamBottomContentBinding {
  @NonNull
  private final View rootView;

  private LiveStreamBottomContentBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveStreamBottomContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.live_stream_bottom_content, parent);
    return new LiveStreamBottomContentBinding(parent);
  }
}
