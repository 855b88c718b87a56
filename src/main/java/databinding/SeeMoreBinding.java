package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of see_more.
 */
public final class SeeMoreBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView content;

  private SeeMoreBinding(@NonNull View rootView) {
    this.rootView = rootView;
    content = rootView.findViewById(R.id.content);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SeeMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.see_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeeMoreBinding bind(@NonNull View rootView) {
    return new SeeMoreBinding(rootView);
  }
}
