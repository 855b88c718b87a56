package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.R;

/**
 * View binding of pitara_completion_sheet: the pitara result sheet (the coins added, the wallet's
 * balance, the list of what to do next) at the bottom of a backdrop.
 */
public final class PitaraCompletionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView balance;

  @NonNull
  public final RecyclerView completionList;

  private PitaraCompletionBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    container = rootView.findViewById(R.id.bottomsheet);
    titleText = rootView.findViewById(R.id.title_text);
    subtitleText = rootView.findViewById(R.id.subtitle_text);
    balance = rootView.findViewById(R.id.balance);
    completionList = rootView.findViewById(R.id.completion_list);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PitaraCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pitara_completion_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PitaraCompletionBinding((FrameLayout) root);
  }
}
