package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorririx.R;

/**
 * Holds the views of ad_trigger_count, a merge layout: its views are attached straight to the
 * parent, which is the root.
 */
public final class AdTriggerCountBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView adTimerText;

  @NonNull
  public final TextView adTimerTextValue;

  private AdTriggerCountBinding(@NonNull View rootView, @NonNull TextView adTimerText,
      @NonNull TextView adTimerTextValue) {
    this.rootView = rootView;
    this.adTimerText = adTimerText;
    this.adTimerTextValue = adTimerTextValue;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AdTriggerCountBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.ad_trigger_count, parent);
    return bind(parent);
  }

  @NonNull
  public static AdTriggerCountBinding bind(@NonNull View rootView) {
    TextView adTimerText = rootView.findViewById(R.id.ad_timer_text);
    TextView adTimerTextValue = rootView.findViewById(R.id.ad_timer_text_value);
    if (adTimerText == null || adTimerTextValue == null) {
      throw new NullPointerException("Missing required view in ad_trigger_count");
    }
    return new AdTriggerCountBinding(rootView, adTimerText, adTimerTextValue);
  }
}
