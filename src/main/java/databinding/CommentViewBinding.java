package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dorririx.common.live.comment.presentation.views.LiveCommentRecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of consumption_comment_view (a merge layout): the live chat's list and its new-comments button.
 */
public final class CommentViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LiveCommentRecyclerView commentRecycleView;

  @NonNull
  public final TextView seeMoreView;

  private CommentViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
    commentRecycleView = rootView.findViewById(R.id.cv_recycler);
    seeMoreView = rootView.findViewById(R.id.cv_see_more);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.consumption_comment_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CommentViewBinding bind(@NonNull View rootView) {
    return new CommentViewBinding(rootView);
  }
}
