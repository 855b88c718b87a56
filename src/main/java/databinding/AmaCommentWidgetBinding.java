package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of ama_comment_widget (a merge layout): a viewer's question to the host in the live chat.
 */
public final class AmaCommentWidgetBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView userImageView;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userComment;

  @NonNull
  public final ConstraintLayout commentRoot;

  @NonNull
  public final TextView amaNotificationView;

  @NonNull
  public final View inReviewView;

  private AmaCommentWidgetBinding(@NonNull View rootView) {
    this.rootView = rootView;
    userImageView = rootView.findViewById(R.id.ac_user_image);
    userName = rootView.findViewById(R.id.ac_user_name);
    userComment = rootView.findViewById(R.id.ac_comment);
    commentRoot = rootView.findViewById(R.id.ac_root);
    amaNotificationView = rootView.findViewById(R.id.ac_notification);
    inReviewView = rootView.findViewById(R.id.ac_in_review);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AmaCommentWidgetBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.ama_comment_widget, parent);
    return bind(parent);
  }

  @NonNull
  public static AmaCommentWidgetBinding bind(@NonNull View rootView) {
    return new AmaCommentWidgetBinding(rootView);
  }
}
