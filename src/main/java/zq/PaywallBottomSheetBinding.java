package zq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.dorririx.R;

/**
 * View binding of paywall_bottom_sheet: the viewer's coin balance, the collect-coins button with
 * its spinner, the not-enough-coins text and the balance's retry (paywall_retry, included).
 */
public final class PaywallBottomSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coinBalanceText;

  @NonNull
  public final View paywallInsufficientLayout;

  @NonNull
  public final RetryLayout retryLayout;

  @NonNull
  public final LinearLayout layoutCollectFreeCoin;

  @NonNull
  public final ImageView imageCollectFreeCoin;

  @NonNull
  public final TextView buttonText;

  @NonNull
  public final ProgressBar progressJoinNow;

  private PaywallBottomSheetBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    coinBalanceText = rootView.findViewById(R.id.coin_balance_text);
    paywallInsufficientLayout = rootView.findViewById(R.id.paywall_insufficient_layout);
    retryLayout = new RetryLayout(rootView.findViewById(R.id.retry_layout));
    layoutCollectFreeCoin = rootView.findViewById(R.id.layout_collect_free_coin);
    imageCollectFreeCoin = rootView.findViewById(R.id.image_collect_free_coin);
    buttonText = rootView.findViewById(R.id.button_text);
    progressJoinNow = rootView.findViewById(R.id.progress_join_now);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaywallBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.paywall_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PaywallBottomSheetBinding((LinearLayout) root);
  }

  /** The included paywall_retry: its message and button, shown and hidden as one group. */
  public static final class RetryLayout {
    @NonNull
    public final View root;

    @NonNull
    public final Group retryViewGroup;

    @NonNull
    public final View retryButton;

    RetryLayout(@NonNull View root) {
      this.root = root;
      retryViewGroup = root.findViewById(R.id.retry_view_group);
      retryButton = root.findViewById(R.id.retry_button);
    }
  }
}
