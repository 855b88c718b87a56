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
 * View binding of media_comment_widget: an image comment in the live chat (a gift sent).
 */
public final class MediaCommentWidgetBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView mediaView;

  @NonNull
  public final TextView userComment;

  @NonNull
  public final TextView userName;

  private MediaCommentWidgetBinding(@NonNull View rootView) {
    this.rootView = rootView;
    mediaView = rootView.findViewById(R.id.mc_media);
    userComment = rootView.findViewById(R.id.mc_comment);
    userName = rootView.findViewById(R.id.mc_user_name);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaCommentWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_comment_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaCommentWidgetBinding bind(@NonNull View rootView) {
    return new MediaCommentWidgetBinding(rootView);
  }
}
