package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.R;

/**
 * View binding of coupon_pitara: the coupon pitara's card, with its two included parts (the box
 * counting down, and the coupon won).
 */
public final class CouponPitaraBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cross;

  @NonNull
  public final CouponPitaraInProgressBinding containerPitaraInProgress;

  @NonNull
  public final CouponPitaraRedeemedBinding containerPitaraRedeemed;

  @NonNull
  public final TextView copiedToClipboard;

  @NonNull
  public final LottieAnimationView loaderAnimView;

  private CouponPitaraBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    cross = rootView.findViewById(R.id.cross);
    containerPitaraInProgress = CouponPitaraInProgressBinding.bind(rootView.findViewById(R.id.container_pitara_in_progress));
    containerPitaraRedeemed = CouponPitaraRedeemedBinding.bind(rootView.findViewById(R.id.container_pitara_redeemed));
    copiedToClipboard = rootView.findViewById(R.id.copied_to_clipboard);
    loaderAnimView = rootView.findViewById(R.id.loader_anim_view);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponPitaraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coupon_pitara, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new CouponPitaraBinding((FrameLayout) root);
  }
}
