/*
 * Gathers the retry layout's error text, refresh image, retry button, call-to-action view and view
 * group into final, non-null fields, and exposes the root through getRoot. bind is the only way to
 * build an instance: it looks up the five children in a fixed order and then casts the root,
 * throwing on the first ID it cannot find. A returned binding therefore always holds every view.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.dorririx.common.baseui.ShapeTextView;
import com.dorririx.homeImpl.R;
import viewutil.ViewFinder;

public final class RetryViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ImageView refreshImage;

  @NonNull
  public final ShapeTextView retry;

  @NonNull
  public final View retryCta;

  @NonNull
  public final Group retryViewGroup;

  private RetryViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorMessage,
      @NonNull ImageView refreshImage, @NonNull ShapeTextView retry, @NonNull View retryCta,
      @NonNull Group retryViewGroup) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.refreshImage = refreshImage;
    this.retry = retry;
    this.retryCta = retryCta;
    this.retryViewGroup = retryViewGroup;
  }

  /**
   * Returns the same ConstraintLayout object that bind received, so callers can reach the whole
   * view through the binding.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RetryViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by its ID.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still names the view that was
      // not found.
      id = R.id.error_message;
      TextView errorMessage = (TextView) ViewFinder.findView(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.refresh_image;
      ImageView refreshImage = (ImageView) ViewFinder.findView(rootView, id);
      if (refreshImage == null) {
        break missingId;
      }

      id = R.id.retry;
      // The cast to ShapeTextView throws ClassCastException if the layout puts a view of another
      // class under this ID, which the null check does not catch.
      ShapeTextView retry = (ShapeTextView) ViewFinder.findView(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.retry_cta;
      // No cast is made, so any view class under retry_cta is accepted.
      View retryCta = ViewFinder.findView(rootView, id);
      if (retryCta == null) {
        break missingId;
      }

      id = R.id.retry_view_group;
      Group retryViewGroup = (Group) ViewFinder.findView(rootView, id);
      if (retryViewGroup == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a missing child is reported
      // before a root of the wrong type is noticed.
      return new RetryViewBinding((ConstraintLayout) rootView, errorMessage, refreshImage, retry,
          retryCta, retryViewGroup);
    }
    // Example: if error_message and refresh_image are found but retry is not, id holds R.id.retry
    // and the message ends with a name of the form package:id/retry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
