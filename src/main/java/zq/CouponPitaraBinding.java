package zq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of coupon_pitara_view (a merge layout; coupon_pitara is the fragment's card): the coupon pitara's animation and timer.
 */
public final class CouponPitaraBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView timer;

  @NonNull
  public final LottieAnimationView pitaraLottieView;

  private CouponPitaraBinding(@NonNull View rootView) {
    this.rootView = rootView;
    timer = rootView.findViewById(R.id.cop_timer);
    pitaraLottieView = rootView.findViewById(R.id.cop_lottie_view);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponPitaraBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.coupon_pitara_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CouponPitaraBinding bind(@NonNull View rootView) {
    return new CouponPitaraBinding(rootView);
  }
}
