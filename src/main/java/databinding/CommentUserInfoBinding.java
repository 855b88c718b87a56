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
 * View binding of the user part of a live comment (its picture and level), bound inside the comment's own layout.
 */
public final class CommentUserInfoBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView userImageView;

  @NonNull
  public final TextView userLevelView;

  private CommentUserInfoBinding(@NonNull View rootView) {
    this.rootView = rootView;
    userImageView = rootView.findViewById(R.id.ci_user_image);
    userLevelView = rootView.findViewById(R.id.ci_user_level);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentUserInfoBinding bind(@NonNull View rootView) {
    return new CommentUserInfoBinding(rootView);
  }
}
