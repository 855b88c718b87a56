/*
 * Turns an inflated view tree into one object with typed, non-null references to its logo image,
 * go-to-live text, subtitle and title. The static bind builds every instance: it checks the
 * children in a fixed order and either returns a complete binding or throws, so no instance ever
 * holds a null view.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorririx.homeImpl.R;
import viewutil.ViewFinder;

/**
 * All fields are final and set once by the private constructor, which only bind calls.
 */
public final class GoToLiveBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView goToLive;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private GoToLiveBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView logo,
      @NonNull ConstraintLayout container, @NonNull TextView goToLive,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.logo = logo;
    this.container = container;
    this.goToLive = goToLive;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static GoToLiveBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by its ID.
    int id;
    missingId: {
      // Setting id before each lookup keeps it pointing at the failing view when the block is left
      // by a break.
      id = R.id.imvLogo;
      AppCompatImageView logo = (AppCompatImageView) ViewFinder.findView(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Taken from the root directly rather than looked up, so id is not updated; this cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tvGoToLive;
      TextView goToLive = (TextView) ViewFinder.findView(rootView, id);
      if (goToLive == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView subtitle = (TextView) ViewFinder.findView(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = (TextView) ViewFinder.findView(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new GoToLiveBinding((ConstraintLayout) rootView, logo, container, goToLive, subtitle,
          title);
    }
    // Example: with imvLogo and tvGoToLive present but tvSubtitle absent, id holds R.id.tvSubtitle
    // and the message names it in the form package:id/tvSubtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
