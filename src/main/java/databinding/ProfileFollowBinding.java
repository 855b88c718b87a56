package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of profile_follow: the revamped live header's host (picture, name, follow button) with its follow nudge.
 */
public final class ProfileFollowBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View followNudgeMainLayout;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final View bgFollowNudgeState;

  @NonNull
  public final View bgFollowingNudgeState;

  @NonNull
  public final View shimmerView;

  @NonNull
  public final View viewRipple;

  @NonNull
  public final LottieAnimationView followAnimationView;

  @NonNull
  public final LottieAnimationView glitterAnimView;

  private ProfileFollowBinding(@NonNull View rootView) {
    this.rootView = rootView;
    followNudgeMainLayout = rootView.findViewById(R.id.pf_main_layout);
    ivUser = rootView.findViewById(R.id.pf_user_image);
    tvUserName = rootView.findViewById(R.id.pf_user_name);
    ivAdd = rootView.findViewById(R.id.pf_add);
    bgFollowNudgeState = rootView.findViewById(R.id.pf_follow_nudge);
    bgFollowingNudgeState = rootView.findViewById(R.id.pf_following_nudge);
    shimmerView = rootView.findViewById(R.id.pf_shimmer);
    viewRipple = rootView.findViewById(R.id.pf_ripple);
    followAnimationView = rootView.findViewById(R.id.pf_follow_anim);
    glitterAnimView = rootView.findViewById(R.id.pf_glitter_anim);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFollowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFollowBinding bind(@NonNull View rootView) {
    return new ProfileFollowBinding(rootView);
  }
}
