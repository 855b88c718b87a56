/*
 * Binds the remote boolean feature list item: a card with a title, a jiraKey text, local and
 * server status texts, and a local and a remote switch. inflate builds the card from its layout
 * and hands it to bind. bind collects all six children by id and throws, naming the first missing
 * one, if any lookup comes back null.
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

public final class RemoteBooleanFeatureBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView jiraKey;

  @NonNull
  public final TextView localStatus;

  @NonNull
  public final SwitchCompat localSwitch;

  @NonNull
  public final SwitchCompat remoteSwitch;

  @NonNull
  public final TextView serverStatus;

  @NonNull
  public final TextView title;

  private RemoteBooleanFeatureBinding(@NonNull CardView rootView, @NonNull TextView jiraKey,
      @NonNull TextView localStatus, @NonNull SwitchCompat localSwitch,
      @NonNull SwitchCompat remoteSwitch, @NonNull TextView serverStatus, @NonNull TextView title) {
    this.rootView = rootView;
    this.jiraKey = jiraKey;
    this.localStatus = localStatus;
    this.localSwitch = localSwitch;
    this.remoteSwitch = remoteSwitch;
    this.serverStatus = serverStatus;
    this.title = title;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteBooleanFeatureBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params. The card is added to it only when attachToParent is
    // true, so a null parent then fails in addView.
    View root = inflater.inflate(R.layout.list_item_remote_boolean_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteBooleanFeatureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is reassigned before every lookup, so after a break it holds the failed view's id. With
    // local_status missing, for instance, jiraKey is found first and the exception message names
    // local_status.
    missingId: {
      id = R.id.jiraKey;
      TextView jiraKey = (TextView) ViewFinder.findChildView(rootView, id);
      if (jiraKey == null) {
        break missingId;
      }

      id = R.id.local_status;
      TextView localStatus = (TextView) ViewFinder.findChildView(rootView, id);
      if (localStatus == null) {
        break missingId;
      }

      id = R.id.localSwitch;
      SwitchCompat localSwitch = (SwitchCompat) ViewFinder.findChildView(rootView, id);
      if (localSwitch == null) {
        break missingId;
      }

      id = R.id.remoteSwitch;
      SwitchCompat remoteSwitch = (SwitchCompat) ViewFinder.findChildView(rootView, id);
      if (remoteSwitch == null) {
        break missingId;
      }

      id = R.id.server_status;
      TextView serverStatus = (TextView) ViewFinder.findChildView(rootView, id);
      if (serverStatus == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewFinder.findChildView(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every child is non-null here, matching the fields' NonNull annotations. A root that is not
      // a CardView fails the cast.
      return new RemoteBooleanFeatureBinding((CardView) rootView, jiraKey, localStatus, localSwitch,
          remoteSwitch, serverStatus, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
