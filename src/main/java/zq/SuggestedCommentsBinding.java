package zq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.R;

/**
 * View binding of suggested_comments: the row of suggested comments and its dismiss button.
 */
public final class SuggestedCommentsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView suggestionsList;

  @NonNull
  public final ImageView dismissButton;

  private SuggestedCommentsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    suggestionsList = rootView.findViewById(R.id.suggestions_list);
    dismissButton = rootView.findViewById(R.id.dismiss_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggested_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SuggestedCommentsBinding(root);
  }
}
