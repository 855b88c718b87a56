package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.dorririx.platform.live.pitara.presentation.views.CoinPitaraView;
import com.dorririx.platform.live.pitara.presentation.views.CoinPitaraViewRevamped;
import com.dorririx.platform.live.pitara.presentation.views.CouponPitaraView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of pitara_view: the header's pitara, one of its three faces shown at a time.
 */
public final class PitaraViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CoinPitaraView coinPitara;

  @NonNull
  public final CoinPitaraViewRevamped coinPitaraRevamped;

  @NonNull
  public final CouponPitaraView couponPitara;

  private PitaraViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
    coinPitara = rootView.findViewById(R.id.pv_coin_pitara);
    coinPitaraRevamped = rootView.findViewById(R.id.pv_coin_pitara_revamped);
    couponPitara = rootView.findViewById(R.id.pv_coupon_pitara);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PitaraViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pitara_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PitaraViewBinding bind(@NonNull View rootView) {
    return new PitaraViewBinding(rootView);
  }
}
