package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dorririx.bannerads_api.R;

/**
 * Holds the views of banner_ad_view, a merge layout: its views are attached straight to the parent, which
 * is the root.
 */
public final class BannerAdsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WebView bannerAdView;

  private BannerAdsBinding(@NonNull View rootView, @NonNull WebView bannerAdView) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerAdsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.banner_ad_view, parent);
    return bind(parent);
  }

  @NonNull
  public static BannerAdsBinding bind(@NonNull View rootView) {
    WebView bannerAdView = rootView.findViewById(R.id.banner_ad_view);
    if (bannerAdView == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.banner_ad_view));
    }
    return new BannerAdsBinding(rootView, bannerAdView);
  }
}
