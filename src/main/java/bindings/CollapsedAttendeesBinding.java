package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of collapsed_attendees.
 */
public final class CollapsedAttendeesBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private CollapsedAttendeesBinding(@NonNull View rootView) {
    this.rootView = rootView;
    recyclerView = rootView.findViewById(R.id.recycler_view);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapsedAttendeesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.collapsed_attendees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsedAttendeesBinding bind(@NonNull View rootView) {
    return new CollapsedAttendeesBinding(rootView);
  }
}
