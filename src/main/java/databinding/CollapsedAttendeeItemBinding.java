package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of collapsed_attendee_item.
 */
public final class CollapsedAttendeeItemBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView score;

  private CollapsedAttendeeItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
    userImage = rootView.findViewById(R.id.user_image);
    score = rootView.findViewById(R.id.score);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapsedAttendeeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.collapsed_attendee_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsedAttendeeItemBinding bind(@NonNull View rootView) {
    return new CollapsedAttendeeItemBinding(rootView);
  }
}
