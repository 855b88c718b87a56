package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorririx.R;

/**
 * View binding of host_details: the toast the host details sheet shows after a follow or unfollow.
 */
public final class HostDetailsBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView toastText;

  private HostDetailsBinding(@NonNull TextView rootView, @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastText = toastText;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HostDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.host_details, null, false));
  }

  @NonNull
  public static HostDetailsBinding bind(@NonNull View rootView) {
    return new HostDetailsBinding((TextView) rootView, (TextView) rootView);
  }
}
