/*
 * Binds the remote string feature list item: a card with an edit image button, a value text, a
 * jiraKey text and a title. bind finds these four children by id in that order and returns the
 * binding, or throws, naming the first one not found.
 */
package lanlevo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dorririx.lib_gating_impl.R;

import viewutil.ViewFinder;

public final class RemoteStringFeatureBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton featureEdit;

  @NonNull
  public final TextView featureValue;

  @NonNull
  public final TextView jiraKey;

  @NonNull
  public final TextView title;

  private RemoteStringFeatureBinding(@NonNull CardView rootView, @NonNull ImageButton featureEdit,
      @NonNull TextView featureValue, @NonNull TextView jiraKey, @NonNull TextView title) {
    this.rootView = rootView;
    this.featureEdit = featureEdit;
    this.featureValue = featureValue;
    this.jiraKey = jiraKey;
    this.title = title;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteStringFeatureBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false yields the card with layout params taken
    // from the parent. The card joins the parent only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.list_item_remote_string_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteStringFeatureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // If, say, feature_value is missing, featureEdit is found, id is then set to
    // R.id.feature_value, the break fires and the message gives that id's full resource name.
    missingId: {
      id = R.id.feature_edit;
      ImageButton featureEdit = (ImageButton) ViewFinder.findChildView(rootView, id);
      if (featureEdit == null) {
        break missingId;
      }

      id = R.id.feature_value;
      TextView featureValue = (TextView) ViewFinder.findChildView(rootView, id);
      if (featureValue == null) {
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

      // Fails with ClassCastException if the layout's root is not a CardView.
      return new RemoteStringFeatureBinding((CardView) rootView, featureEdit, featureValue, jiraKey,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
