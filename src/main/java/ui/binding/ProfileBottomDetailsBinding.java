/*
 * Holds typed, non-null references to about twenty child views of a profile details layout: name,
 * image and badge views, follower, following and view counters with their labels, and follow and
 * profile buttons. Callers either inflate the layout through inflate, which creates the tree,
 * optionally adds it to a parent, and then binds it, or call bind on a tree they already have.
 * bind looks up each child in a fixed order and either returns a fully populated binding or throws
 * on the first ID it cannot find. Every instance therefore holds a non-null reference in every
 * field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorririx.homeImpl.R;
import viewutil.ViewFinder;

/**
 * All fields are final and set only by the private constructor, which only bind calls.
 */
public final class ProfileBottomDetailsBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final TextView badgeDate;

  @NonNull
  public final LinearLayout badgeLayout;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView followButton;

  @NonNull
  public final LinearLayout followers;

  @NonNull
  public final TextView followersCount;

  @NonNull
  public final TextView followersTxt;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final TextView followingTxt;

  @NonNull
  public final LinearLayout followings;

  @NonNull
  public final View guidelineCentreImage;

  @NonNull
  public final LinearLayout influenceLayout;

  @NonNull
  public final TextView profileButton;

  @NonNull
  public final ConstraintLayout profileLayout;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ImageView userBadgeImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView viewCount;

  @NonNull
  public final TextView viewTxt;

  @NonNull
  public final LinearLayout views;

  private ProfileBottomDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView about,
      @NonNull TextView badgeDate, @NonNull LinearLayout badgeLayout,
      @NonNull TextView badgeText, @NonNull TextView followButton,
      @NonNull LinearLayout followers, @NonNull TextView followersCount,
      @NonNull TextView followersTxt, @NonNull TextView followingCount,
      @NonNull TextView followingTxt, @NonNull LinearLayout followings,
      @NonNull View guidelineCentreImage, @NonNull LinearLayout influenceLayout,
      @NonNull TextView profileButton, @NonNull ConstraintLayout profileLayout,
      @NonNull ImageView profileImage, @NonNull ImageView userBadgeImage,
      @NonNull TextView userName, @NonNull TextView viewCount, @NonNull TextView viewTxt,
      @NonNull LinearLayout views) {
    this.rootView = rootView;
    this.about = about;
    this.badgeDate = badgeDate;
    this.badgeLayout = badgeLayout;
    this.badgeText = badgeText;
    this.followButton = followButton;
    this.followers = followers;
    this.followersCount = followersCount;
    this.followersTxt = followersTxt;
    this.followingCount = followingCount;
    this.followingTxt = followingTxt;
    this.followings = followings;
    this.guidelineCentreImage = guidelineCentreImage;
    this.influenceLayout = influenceLayout;
    this.profileButton = profileButton;
    this.profileLayout = profileLayout;
    this.profileImage = profileImage;
    this.userBadgeImage = userBadgeImage;
    this.userName = userName;
    this.viewCount = viewCount;
    this.viewTxt = viewTxt;
    this.views = views;
  }

  @NonNull
  public static ProfileBottomDetailsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout parameters for the
    // root from parent without adding it, and it leaves the adding to the step below so the view
    // is added once at most.
    View root = inflater.inflate(R.layout.profile_bottom_details_view, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding straight after inflation means a layout lacking any required ID fails here, not
    // later when a field is first used.
    return bind(root);
  }

  @NonNull
  public static ProfileBottomDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by its ID.
    int id;
    missingId: {
      // Lookups run in the order written, so when several views are missing only the first is
      // reported; for example, with both about and views absent, the message names about.
      id = R.id.about;
      TextView about = (TextView) ViewFinder.findView(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.badge_date;
      TextView badgeDate = (TextView) ViewFinder.findView(rootView, id);
      if (badgeDate == null) {
        break missingId;
      }

      id = R.id.badge_layout;
      LinearLayout badgeLayout = (LinearLayout) ViewFinder.findView(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.badge_text;
      TextView badgeText = (TextView) ViewFinder.findView(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.follow_button;
      TextView followButton = (TextView) ViewFinder.findView(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.followers;
      LinearLayout followers = (LinearLayout) ViewFinder.findView(rootView, id);
      if (followers == null) {
        break missingId;
      }

      id = R.id.followers_count;
      TextView followersCount = (TextView) ViewFinder.findView(rootView, id);
      if (followersCount == null) {
        break missingId;
      }

      id = R.id.followers_txt;
      TextView followersTxt = (TextView) ViewFinder.findView(rootView, id);
      if (followersTxt == null) {
        break missingId;
      }

      id = R.id.following_count;
      TextView followingCount = (TextView) ViewFinder.findView(rootView, id);
      if (followingCount == null) {
        break missingId;
      }

      id = R.id.following_txt;
      TextView followingTxt = (TextView) ViewFinder.findView(rootView, id);
      if (followingTxt == null) {
        break missingId;
      }

      id = R.id.followings;
      LinearLayout followings = (LinearLayout) ViewFinder.findView(rootView, id);
      if (followings == null) {
        break missingId;
      }

      id = R.id.guideline_centre_image;
      // No cast here, so unlike the other lookups this one cannot fail with ClassCastException for
      // a different view type.
      View guidelineCentreImage = ViewFinder.findView(rootView, id);
      if (guidelineCentreImage == null) {
        break missingId;
      }

      id = R.id.influence_layout;
      LinearLayout influenceLayout = (LinearLayout) ViewFinder.findView(rootView, id);
      if (influenceLayout == null) {
        break missingId;
      }

      id = R.id.profile_button;
      TextView profileButton = (TextView) ViewFinder.findView(rootView, id);
      if (profileButton == null) {
        break missingId;
      }

      // profileLayout is the root itself, found without a lookup, so id keeps the value
      // R.id.profile_button; this cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout profileLayout = (ConstraintLayout) rootView;

      id = R.id.profile_image;
      ImageView profileImage = (ImageView) ViewFinder.findView(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.user_badge_image;
      ImageView userBadgeImage = (ImageView) ViewFinder.findView(rootView, id);
      if (userBadgeImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = (TextView) ViewFinder.findView(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.view_count;
      TextView viewCount = (TextView) ViewFinder.findView(rootView, id);
      if (viewCount == null) {
        break missingId;
      }

      id = R.id.view_txt;
      TextView viewTxt = (TextView) ViewFinder.findView(rootView, id);
      if (viewTxt == null) {
        break missingId;
      }

      id = R.id.views;
      LinearLayout views = (LinearLayout) ViewFinder.findView(rootView, id);
      if (views == null) {
        break missingId;
      }

      // The root is cast again for rootView; the earlier profileLayout cast has already checked
      // its type, so this one cannot fail.
      return new ProfileBottomDetailsBinding((ConstraintLayout) rootView, about, badgeDate,
          badgeLayout, badgeText, followButton, followers, followersCount, followersTxt,
          followingCount, followingTxt, followings, guidelineCentreImage, influenceLayout,
          profileButton, profileLayout, profileImage, userBadgeImage, userName, viewCount, viewTxt,
          views);
    }
    // Example: if every view up to user_badge_image is found but user_name is not, id holds
    // R.id.user_name and the message ends with a name of the form package:id/user_name; an ID the
    // resources do not know makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
