package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.dorririx.R;

/**
 * View binding of live_pager: the header with the two tab titles and their selectors, the pager of
 * tab pages and the container for child fragments.
 */
public final class LivePagerBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewGroup headerLayout;

  @NonNull
  public final TextView tab1;

  @NonNull
  public final View tab1selector;

  @NonNull
  public final TextView tab2;

  @NonNull
  public final View tab2selector;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout childContainer;

  private LivePagerBinding(@NonNull View rootView, @NonNull ViewGroup headerLayout,
      @NonNull TextView tab1, @NonNull View tab1selector, @NonNull TextView tab2,
      @NonNull View tab2selector, @NonNull ViewPager2 viewPager,
      @NonNull FrameLayout childContainer) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.tab1 = tab1;
    this.tab1selector = tab1selector;
    this.tab2 = tab2;
    this.tab2selector = tab2selector;
    this.viewPager = viewPager;
    this.childContainer = childContainer;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LivePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivePagerBinding bind(@NonNull View rootView) {
    return new LivePagerBinding(rootView,
        required(rootView, R.id.header_layout),
        required(rootView, R.id.tab1),
        required(rootView, R.id.tab1selector),
        required(rootView, R.id.tab2),
        required(rootView, R.id.tab2selector),
        required(rootView, R.id.view_pager),
        required(rootView, R.id.child_container));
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
