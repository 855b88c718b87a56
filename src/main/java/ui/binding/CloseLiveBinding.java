/*
 * Turns an inflated view tree into one object with typed, non-null references to its logo image,
 * close text, subtitle and title, so callers need no repeated lookups. The static bind is the only
 * way to build an instance: it checks each child in a fixed order and either returns a complete
 * binding or throws, so any instance that exists holds every view.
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
 * Immutable after construction: all fields are final and the private constructor is reached only
 * through bind.
 */
public final class CloseLiveBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private CloseLiveBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView logo,
      @NonNull ConstraintLayout container, @NonNull TextView close, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.logo = logo;
    this.container = container;
    this.close = close;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static CloseLiveBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by its ID.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the ID of the
      // view that was not found.
      id = R.id.imvLogo;
      AppCompatImageView logo = (AppCompatImageView) ViewFinder.findView(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and leaves id unchanged; a root
      // that is not a ConstraintLayout makes this cast throw ClassCastException instead of the
      // missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tvClose;
      TextView close = (TextView) ViewFinder.findView(rootView, id);
      if (close == null) {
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

      return new CloseLiveBinding((ConstraintLayout) rootView, logo, container, close, subtitle,
          title);
    }
    // Example: if imvLogo is found but tvClose is not, id holds R.id.tvClose here and the message
    // ends with a name of the form package:id/tvClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
