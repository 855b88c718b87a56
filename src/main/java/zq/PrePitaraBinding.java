package zq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of pre_pitara: the coming pitara's title, its best discount, the time left until
 * it opens, and a close button.
 */
public final class PrePitaraBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final View closeButton;

  private PrePitaraBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    backgroundView = rootView.findViewById(R.id.background_view);
    titleText = rootView.findViewById(R.id.title_text);
    discountText = rootView.findViewById(R.id.discount_text);
    timerText = rootView.findViewById(R.id.timer_text);
    closeButton = rootView.findViewById(R.id.close_button);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrePitaraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pre_pitara, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PrePitaraBinding((FrameLayout) root);
  }
}
