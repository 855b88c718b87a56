/*
 * Holds the user image and initials text of a story user image layout as non-null fields. inflate
 * creates the layout and optionally adds it to a parent before binding it, while bind works on an
 * existing tree and either returns a complete binding or throws when a child is missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorririx.homeImpl.R;
import viewutil.ViewFinder;

public final class StoryUserImageBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userInitials;

  private StoryUserImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView userImage,
      @NonNull TextView userInitials) {
    this.rootView = rootView;
    this.userImage = userImage;
    this.userInitials = userInitials;
  }

  @NonNull
  public static StoryUserImageBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only supplies layout parameters; the root is added
    // below only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.story_user_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryUserImageBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by its ID.
    int id;
    missingId: {
      // Each lookup first records its ID in id, so a break leaves it naming the view that was not
      // found.
      id = R.id.userImage;
      ImageView userImage = (ImageView) ViewFinder.findView(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.userInitials;
      TextView userInitials = (TextView) ViewFinder.findView(rootView, id);
      if (userInitials == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // root of the wrong type.
      return new StoryUserImageBinding((ConstraintLayout) rootView, userImage, userInitials);
    }
    // Example: if userImage exists but userInitials does not, the message ends with a name of the
    // form package:id/userInitials.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
