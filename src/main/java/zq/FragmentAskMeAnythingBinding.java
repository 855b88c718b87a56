package zq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.dorririx.R;

/**
 * View binding of fragment_ask_me_anything: the AMA sheet at the bottom of a backdrop (the
 * viewer's coins, the question's price, the question box with its send button, the warnings, and
 * the progress while the question is sent).
 */
public final class FragmentAskMeAnythingBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetBackground;

  @NonNull
  public final TextView coinCount;

  @NonNull
  public final ProgressBar coinProgressBar;

  @NonNull
  public final TextView pageCoins;

  @NonNull
  public final TextView beKindText;

  @NonNull
  public final View inputContainer;

  @NonNull
  public final EditText amaInputBox;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView inSufficientCoinText;

  @NonNull
  public final Group amaAskGroup;

  @NonNull
  public final Group amaProgressGroup;

  @NonNull
  public final ProgressBar askProgress;

  private FragmentAskMeAnythingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    bottomSheetBackground = rootView.findViewById(R.id.bottom_sheet_background);
    coinCount = rootView.findViewById(R.id.coin_count);
    coinProgressBar = rootView.findViewById(R.id.coin_progress_bar);
    pageCoins = rootView.findViewById(R.id.page_coins);
    beKindText = rootView.findViewById(R.id.be_kind_text);
    inputContainer = rootView.findViewById(R.id.input_container);
    amaInputBox = rootView.findViewById(R.id.ama_input_box);
    submitButton = rootView.findViewById(R.id.submit_button);
    inSufficientCoinText = rootView.findViewById(R.id.in_sufficient_coin_text);
    amaAskGroup = rootView.findViewById(R.id.ama_ask_group);
    amaProgressGroup = rootView.findViewById(R.id.ama_progress_group);
    askProgress = rootView.findViewById(R.id.ask_progress);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAskMeAnythingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ask_me_anything, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentAskMeAnythingBinding((FrameLayout) root);
  }
}
