package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.R;

/**
 * View binding of fragment_coin_pitara: the coin pitara's card (the chest, its countdown, the tap
 * to open it, and the coins won).
 */
public final class FragmentCoinPitaraBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView pitaraImgCross;

  @NonNull
  public final TextView pitaraCongratulations;

  @NonNull
  public final LinearLayout groupPitaraAmountWon;

  @NonNull
  public final TextView pitaraTitle;

  @NonNull
  public final TextView pitaraMaxValue;

  @NonNull
  public final LottieAnimationView pitaraMainAnimView;

  @NonNull
  public final LinearLayout groupPitaraTimer;

  @NonNull
  public final TextView pitaraTimer;

  @NonNull
  public final LinearLayout groupTapToUnlock;

  @NonNull
  public final LottieAnimationView lottiePitaraTapToUnlock;

  @NonNull
  public final LottieAnimationView loaderAnimView;

  private FragmentCoinPitaraBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    pitaraImgCross = rootView.findViewById(R.id.pitara_img_cross);
    pitaraCongratulations = rootView.findViewById(R.id.pitara_congratulations);
    groupPitaraAmountWon = rootView.findViewById(R.id.group_pitara_amount_won);
    pitaraTitle = rootView.findViewById(R.id.pitara_title);
    pitaraMaxValue = rootView.findViewById(R.id.pitara_max_value);
    pitaraMainAnimView = rootView.findViewById(R.id.pitara_main_anim_view);
    groupPitaraTimer = rootView.findViewById(R.id.group_pitara_timer);
    pitaraTimer = rootView.findViewById(R.id.pitara_timer);
    groupTapToUnlock = rootView.findViewById(R.id.group_tap_to_unlock);
    lottiePitaraTapToUnlock = rootView.findViewById(R.id.lottie_pitara_tap_to_unlock);
    loaderAnimView = rootView.findViewById(R.id.loader_anim_view);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoinPitaraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_coin_pitara, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentCoinPitaraBinding((FrameLayout) root);
  }
}
