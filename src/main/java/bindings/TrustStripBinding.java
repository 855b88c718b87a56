package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.R;

/**
 * View binding of trust_strip: the strip's animation in its frame.
 */
public final class TrustStripBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView trustStripLottie;

  private TrustStripBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView trustStripLottie) {
    this.rootView = rootView;
    this.trustStripLottie = trustStripLottie;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrustStripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trust_strip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrustStripBinding bind(@NonNull View rootView) {
    LottieAnimationView trustStripLottie = rootView.findViewById(R.id.trust_strip_lottie);
    if (trustStripLottie == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.trust_strip_lottie));
    }
    return new TrustStripBinding((FrameLayout) rootView, trustStripLottie);
  }
}
