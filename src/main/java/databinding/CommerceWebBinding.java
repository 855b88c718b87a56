package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorririx.homeImpl.R;

/**
 * Holds the views of commerce_web_fragment, the shop's web page (CommerceWebFragment).
 */
public final class CommerceWebBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View statusBarSpacer;

  @NonNull
  public final FrameLayout webContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CommerceWebErrorBinding errorLayout;

  private CommerceWebBinding(@NonNull ConstraintLayout rootView, @NonNull View statusBarSpacer,
      @NonNull FrameLayout webContainer, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull WebView webView, @NonNull ProgressBar progressBar,
      @NonNull CommerceWebErrorBinding errorLayout) {
    this.rootView = rootView;
    this.statusBarSpacer = statusBarSpacer;
    this.webContainer = webContainer;
    this.swipeRefresh = swipeRefresh;
    this.webView = webView;
    this.progressBar = progressBar;
    this.errorLayout = errorLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommerceWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.commerce_web_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommerceWebBinding bind(@NonNull View rootView) {
    int id = R.id.status_bar_spacer;
    View statusBarSpacer = rootView.findViewById(id);
    if (statusBarSpacer != null) {
      id = R.id.web_container;
      FrameLayout webContainer = rootView.findViewById(id);
      if (webContainer != null) {
        id = R.id.swipe_refresh;
        SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
        if (swipeRefresh != null) {
          id = R.id.webView;
          WebView webView = rootView.findViewById(id);
          if (webView != null) {
            id = R.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar != null) {
              id = R.id.error_layout;
              View errorLayout = rootView.findViewById(id);
              if (errorLayout != null) {
                return new CommerceWebBinding((ConstraintLayout) rootView, statusBarSpacer,
                    webContainer, swipeRefresh, webView, progressBar,
                    CommerceWebErrorBinding.bind(errorLayout));
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
