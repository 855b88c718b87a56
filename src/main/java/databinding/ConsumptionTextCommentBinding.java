package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of consumption_text_comment: a viewer's text comment in the live chat.
 */
public final class ConsumptionTextCommentBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout commentRoot;

  @NonNull
  public final AppCompatTextView profanityView;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView commentView;

  @NonNull
  public final View inReviewView;

  private ConsumptionTextCommentBinding(@NonNull View rootView) {
    this.rootView = rootView;
    commentRoot = rootView.findViewById(R.id.tc_comment_root);
    profanityView = rootView.findViewById(R.id.tc_profanity);
    userName = rootView.findViewById(R.id.tc_user_name);
    commentView = rootView.findViewById(R.id.tc_comment);
    inReviewView = rootView.findViewById(R.id.tc_in_review);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumptionTextCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.consumption_text_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumptionTextCommentBinding bind(@NonNull View rootView) {
    return new ConsumptionTextCommentBinding(rootView);
  }
}
