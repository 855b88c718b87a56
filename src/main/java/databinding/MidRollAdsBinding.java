package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.dorririx.bannerads_api.R;

/**
 * Holds the views of mid_roll_ad_view, a merge layout: its views are attached straight to the parent, which
 * is the root.
 */
public final class MidRollAdsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WebView midRollAdView;

  private MidRollAdsBinding(@NonNull View rootView, @NonNull WebView midRollAdView) {
    this.rootView = rootView;
    this.midRollAdView = midRollAdView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MidRollAdsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.mid_roll_ad_view, parent);
    return bind(parent);
  }

  @NonNull
  public static MidRollAdsBinding bind(@NonNull View rootView) {
    WebView midRollAdView = rootView.findViewById(R.id.mid_roll_ad_view);
    if (midRollAdView == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.mid_roll_ad_view));
    }
    return new MidRollAdsBinding(rootView, midRollAdView);
  }
}
