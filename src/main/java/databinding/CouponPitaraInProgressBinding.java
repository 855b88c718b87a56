package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.R;

/** View binding of coupon_pitara_in_progress: the coupon pitara's box, its countdown and its tap to open. */
public final class CouponPitaraInProgressBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pitaraMaxDiscount;

  @NonNull
  public final LottieAnimationView pitaraMainAnimView;

  @NonNull
  public final TextView unlockIn;

  @NonNull
  public final TextView pitaraTimer;

  @NonNull
  public final LottieAnimationView lottiePitaraTapToUnlock;

  @NonNull
  public final TextView pitaraTapToUnlock;

  private CouponPitaraInProgressBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    pitaraMaxDiscount = rootView.findViewById(R.id.pitara_max_discount);
    pitaraMainAnimView = rootView.findViewById(R.id.pitara_main_anim_view);
    unlockIn = rootView.findViewById(R.id.unlock_in);
    pitaraTimer = rootView.findViewById(R.id.pitara_timer);
    lottiePitaraTapToUnlock = rootView.findViewById(R.id.lottie_pitara_tap_to_unlock);
    pitaraTapToUnlock = rootView.findViewById(R.id.pitara_tap_to_unlock);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponPitaraInProgressBinding bind(@NonNull View rootView) {
    return new CouponPitaraInProgressBinding((LinearLayout) rootView);
  }
}
