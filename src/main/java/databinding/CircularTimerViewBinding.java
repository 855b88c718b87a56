package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorririx.R;

/**
 * Holds the views of circular_timer_view, a merge layout: its views are attached straight to the
 * parent, which is the root.
 */
public final class CircularTimerViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar timerProgressBar;

  @NonNull
  public final TextView timerText;

  private CircularTimerViewBinding(@NonNull View rootView, @NonNull ProgressBar timerProgressBar,
      @NonNull TextView timerText) {
    this.rootView = rootView;
    this.timerProgressBar = timerProgressBar;
    this.timerText = timerText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CircularTimerViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.circular_timer_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CircularTimerViewBinding bind(@NonNull View rootView) {
    ProgressBar timerProgressBar = rootView.findViewById(R.id.timer_progress_bar);
    TextView timerText = rootView.findViewById(R.id.timer_text);
    if (timerProgressBar == null || timerText == null) {
      throw new NullPointerException("Missing required view in circular_timer_view");
    }
    return new CircularTimerViewBinding(rootView, timerProgressBar, timerText);
  }
}
