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
 * View binding of coin_pitara_view_revamped (a merge layout): the revamped coin pitara's animation and timer.
 */
public final class CoinPitaraViewRevampedBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView pitaraMainTimer;

  @NonNull
  public final LottieAnimationView pitaraLottieView;

  private CoinPitaraViewRevampedBinding(@NonNull View rootView) {
    this.rootView = rootView;
    pitaraMainTimer = rootView.findViewById(R.id.cpr_main_timer);
    pitaraLottieView = rootView.findViewById(R.id.cpr_lottie_view);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CoinPitaraViewRevampedBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.coin_pitara_view_revamped, parent);
    return bind(parent);
  }

  @NonNull
  public static CoinPitaraViewRevampedBinding bind(@NonNull View rootView) {
    return new CoinPitaraViewRevampedBinding(rootView);
  }
}
