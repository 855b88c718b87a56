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
 * View binding of the user part of an image comment, bound inside media_comment_widget.
 */
public final class MediaCommentRootBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView userImageView;

  @NonNull
  public final TextView userLevelText;

  private MediaCommentRootBinding(@NonNull View rootView) {
    this.rootView = rootView;
    userImageView = rootView.findViewById(R.id.mc_user_image);
    userLevelText = rootView.findViewById(R.id.mc_user_level);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaCommentRootBinding bind(@NonNull View rootView) {
    return new MediaCommentRootBinding(rootView);
  }
}
