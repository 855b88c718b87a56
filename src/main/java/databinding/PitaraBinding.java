package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.R;

/**
 * View binding of pitara: the opening pitara's animation and the coins it gave.
 */
public final class PitaraBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView pitaraAnimation;

  @NonNull
  public final TextView coinsText;

  private PitaraBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView pitaraAnimation, @NonNull TextView coinsText) {
    this.rootView = rootView;
    this.pitaraAnimation = pitaraAnimation;
    this.coinsText = coinsText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PitaraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pitara, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PitaraBinding bind(@NonNull View rootView) {
    LottieAnimationView pitaraAnimation = rootView.findViewById(R.id.pitara_animation);
    TextView coinsText = rootView.findViewById(R.id.coins_text);
    if (pitaraAnimation == null || coinsText == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(pitaraAnimation == null ? R.id.pitara_animation : R.id.coins_text));
    }
    return new PitaraBinding((LinearLayout) rootView, pitaraAnimation, coinsText);
  }
}
