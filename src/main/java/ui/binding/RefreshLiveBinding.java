/*
 * Turns an inflated view tree into one object with typed, non-null references to its logo image,
 * refresh-live text, subtitle and title. The static bind is the only way to build one: it looks up
 * the children in a fixed order and either returns a complete binding or throws, so no field is
 * ever null.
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
 * Immutable: every field is final and assigned once by the private constructor, which only bind
 * calls.
 */
public final class RefreshLiveBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView refreshLive;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private RefreshLiveBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView logo,
      @NonNull ConstraintLayout container, @NonNull TextView refreshLive,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.logo = logo;
    this.container = container;
    this.refreshLive = refreshLive;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static RefreshLiveBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by its ID.
    int id;
    missingId: {
      // id is updated before each lookup, so a break leaves it holding the ID of the missing view.
      id = R.id.imvLogo;
      AppCompatImageView logo = (AppCompatImageView) ViewFinder.findView(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root serves as the container without a lookup, so id is not changed here; a root of
      // another type makes this cast throw ClassCastException rather than the missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tvRefreshLive;
      TextView refreshLive = (TextView) ViewFinder.findView(rootView, id);
      if (refreshLive == null) {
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

      return new RefreshLiveBinding((ConstraintLayout) rootView, logo, container, refreshLive,
          subtitle, title);
    }
    // Example: if only tvTitle is missing, every earlier lookup succeeds, id holds R.id.tvTitle,
    // and the message names it in the form package:id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
