package databinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.dorririx.homeImpl.R;

/**
 * Holds the views of commerce_web_error, the error panel CommerceWebFragment includes as error_layout.
 */
public final class CommerceWebErrorBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View reloadButton;

  private CommerceWebErrorBinding(@NonNull View rootView, @NonNull View reloadButton) {
    this.rootView = rootView;
    this.reloadButton = reloadButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommerceWebErrorBinding bind(@NonNull View rootView) {
    View reloadButton = rootView.findViewById(R.id.reload_button);
    if (reloadButton == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.reload_button));
    }
    return new CommerceWebErrorBinding(rootView, reloadButton);
  }
}
