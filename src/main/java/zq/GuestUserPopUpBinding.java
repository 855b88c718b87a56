package zq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorririx.R;

/**
 * View binding of guest_user_pop_up: the dimmed overlay, the card (popup container) with its close
 * button, name field, skip and submit buttons.
 */
public final class GuestUserPopUpBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View overlay;

  @NonNull
  public final LinearLayout popupContainer;

  @NonNull
  public final TextView closeBtn;

  @NonNull
  public final EditText nameEditTxt;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final TextView submitButton;

  private GuestUserPopUpBinding(@NonNull FrameLayout rootView, @NonNull View overlay,
      @NonNull LinearLayout popupContainer, @NonNull TextView closeBtn,
      @NonNull EditText nameEditTxt, @NonNull TextView skipButton,
      @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.overlay = overlay;
    this.popupContainer = popupContainer;
    this.closeBtn = closeBtn;
    this.nameEditTxt = nameEditTxt;
    this.skipButton = skipButton;
    this.submitButton = submitButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuestUserPopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.guest_user_pop_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuestUserPopUpBinding bind(@NonNull View rootView) {
    return new GuestUserPopUpBinding((FrameLayout) rootView,
        required(rootView, R.id.overlay),
        required(rootView, R.id.popup_container),
        required(rootView, R.id.close_btn),
        required(rootView, R.id.name_edit_txt),
        required(rootView, R.id.skip_button),
        required(rootView, R.id.submit_button));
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
