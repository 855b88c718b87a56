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
 * View binding of consumption_pinned_ama (a merge layout): the question the host answers, pinned over the chat.
 */
public final class ConsumptionPinnedAmaBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView userNameView;

  @NonNull
  public final TextView commentView;

  @NonNull
  public final ImageView userImageView;

  @NonNull
  public final TextView amaNotificationView;

  @NonNull
  public final View amaContainer;

  private ConsumptionPinnedAmaBinding(@NonNull View rootView) {
    this.rootView = rootView;
    userNameView = rootView.findViewById(R.id.pa_user_name);
    commentView = rootView.findViewById(R.id.pa_comment);
    userImageView = rootView.findViewById(R.id.pa_user_image);
    amaNotificationView = rootView.findViewById(R.id.pa_notification);
    amaContainer = rootView.findViewById(R.id.pa_container);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumptionPinnedAmaBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.consumption_pinned_ama, parent);
    return bind(parent);
  }

  @NonNull
  public static ConsumptionPinnedAmaBinding bind(@NonNull View rootView) {
    return new ConsumptionPinnedAmaBinding(rootView);
  }
}
