package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.libWebApi.LiveWebView;
import com.dorririx.libWebApi.R;

/**
 * View binding of fragment_live_web: the header (navbar) with its back button and logo, the web
 * view, the loader and the container for child fragments.
 */
public final class LiveWebBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewGroup headerLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView headerLogo;

  @NonNull
  public final LiveWebView liveWebView;

  @NonNull
  public final LottieAnimationView loaderView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private LiveWebBinding(@NonNull View rootView, @NonNull ViewGroup headerLayout,
      @NonNull ImageView backButton, @NonNull ImageView headerLogo,
      @NonNull LiveWebView liveWebView, @NonNull LottieAnimationView loaderView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.backButton = backButton;
    this.headerLogo = headerLogo;
    this.liveWebView = liveWebView;
    this.loaderView = loaderView;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveWebBinding bind(@NonNull View rootView) {
    return new LiveWebBinding(rootView,
        required(rootView, R.id.navbar),
        required(rootView, R.id.backButton),
        required(rootView, R.id.logo),
        required(rootView, R.id.live_webview),
        required(rootView, R.id.progress_loader),
        required(rootView, R.id.fragment_container));
  }

  private static <T extends View> T required(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
