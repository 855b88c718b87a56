/*
 * Binds the local feature list item, a card holding a switch and two text views, one of them the
 * title. inflate creates the item from its layout and passes it to bind. bind returns the binding
 * only when all three views are found and otherwise throws, naming the first missing one.
 */
package lanlevo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.dorririx.lib_gating_impl.R;

import viewutil.ViewFinder;

public final class LocalFeatureBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final SwitchCompat featureSwitch;

  @NonNull
  public final TextView jiraKey;

  @NonNull
  public final TextView title;

  private LocalFeatureBinding(@NonNull CardView rootView, @NonNull SwitchCompat featureSwitch,
      @NonNull TextView jiraKey, @NonNull TextView title) {
    this.rootView = rootView;
    this.featureSwitch = featureSwitch;
    this.jiraKey = jiraKey;
    this.title = title;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalFeatureBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the card the parent's layout params while
    // returning the card itself. The card is added only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.list_item_local_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalFeatureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in the order featureSwitch, jiraKey, title, so a missing switch reports its own
    // id even if the others are also absent.
    missingId: {
      id = R.id.featureSwitch;
      SwitchCompat featureSwitch = (SwitchCompat) ViewFinder.findChildView(rootView, id);
      if (featureSwitch == null) {
        break missingId;
      }

      id = R.id.jiraKey;
      TextView jiraKey = (TextView) ViewFinder.findChildView(rootView, id);
      if (jiraKey == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewFinder.findChildView(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LocalFeatureBinding((CardView) rootView, featureSwitch, jiraKey, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
