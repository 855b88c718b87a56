package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of consumption_system_comment: a system message in the live chat (a join, a follow).
 */
public final class ConsumptionSystemCommentBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView commentView;

  private ConsumptionSystemCommentBinding(@NonNull View rootView) {
    this.rootView = rootView;
    userName = rootView.findViewById(R.id.sc_user_name);
    commentView = rootView.findViewById(R.id.sc_comment);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumptionSystemCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.consumption_system_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumptionSystemCommentBinding bind(@NonNull View rootView) {
    return new ConsumptionSystemCommentBinding(rootView);
  }
}
