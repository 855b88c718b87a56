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
 * View binding of coin_pitara (a merge layout): the coin pitara's animation and timer over its backdrop.
 */
public final class CoinPitaraBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView pitaraMainTimer;

  @NonNull
  public final LottieAnimationView pitaraLottieView;

  @NonNull
  public final View pitaraBgView;

  private CoinPitaraBinding(@NonNull View rootView) {
    this.rootView = rootView;
    pitaraMainTimer = rootView.findViewById(R.id.cp_main_timer);
    pitaraLottieView = rootView.findViewById(R.id.cp_lottie_view);
    pitaraBgView = rootView.findViewById(R.id.cp_bg_view);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CoinPitaraBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.coin_pitara, parent);
    return bind(parent);
  }

  @NonNull
  public static CoinPitaraBinding bind(@NonNull View rootView) {
    return new CoinPitaraBinding(rootView);
  }
}
