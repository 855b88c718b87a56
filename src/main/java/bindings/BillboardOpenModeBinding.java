package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of billboard_open_mode: the billboard's open-mode sheet (post a picture or write a
 * message for the live host).
 */
public final class BillboardOpenModeBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout sheetContainer;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final View topDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView presentToLiveText;

  @NonNull
  public final TextView publishPost;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView publishText;

  private BillboardOpenModeBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    sheetContainer = rootView.findViewById(R.id.sheet_container);
    headerText = rootView.findViewById(R.id.header_text);
    closeButton = rootView.findViewById(R.id.close_button);
    topDivider = rootView.findViewById(R.id.top_divider);
    titleText = rootView.findViewById(R.id.title_text);
    subtitleText = rootView.findViewById(R.id.subtitle_text);
    presentToLiveText = rootView.findViewById(R.id.present_to_live_text);
    publishPost = rootView.findViewById(R.id.publish_post);
    bottomDivider = rootView.findViewById(R.id.bottom_divider);
    publishText = rootView.findViewById(R.id.publish_text);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillboardOpenModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.billboard_open_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new BillboardOpenModeBinding((FrameLayout) root);
  }
}
