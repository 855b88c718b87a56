package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.R;

/** View binding of coupon_pitara_redeemed: the coupon won, its code to copy and its terms. */
public final class CouponPitaraRedeemedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView pitaraOpenAnimView;

  @NonNull
  public final TextView couponValue;

  @NonNull
  public final LinearLayout couponBackground;

  @NonNull
  public final TextView couponCode;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final RecyclerView optionsList;

  private CouponPitaraRedeemedBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    pitaraOpenAnimView = rootView.findViewById(R.id.pitara_open_anim_view);
    couponValue = rootView.findViewById(R.id.coupon_value);
    couponBackground = rootView.findViewById(R.id.coupon_background);
    couponCode = rootView.findViewById(R.id.coupon_code);
    copyButton = rootView.findViewById(R.id.copy_button);
    optionsList = rootView.findViewById(R.id.options_list);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponPitaraRedeemedBinding bind(@NonNull View rootView) {
    return new CouponPitaraRedeemedBinding((LinearLayout) rootView);
  }
}
