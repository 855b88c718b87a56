package zq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of pitara_completion_item: a row of the pitara result sheet (its picture, title and
 * call to action).
 */
public final class PitaraCompletionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView cta;

  private PitaraCompletionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    image = rootView.findViewById(R.id.image);
    title = rootView.findViewById(R.id.title);
    cta = rootView.findViewById(R.id.cta);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PitaraCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pitara_completion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PitaraCompletionBinding((LinearLayout) root);
  }
}
