/*
 * Holds typed references to the views of the feature control panel layout: a coordinator root with
 * an app bar, a toolbar, a feature list, a bottom bar and reset and restart buttons. The inflate
 * methods create the layout and pass its root to bind. bind looks up each child by id and either
 * returns a binding holding all of them or throws, naming the first one missing.
 */
package lanlevo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dorririx.lib_gating_impl.R;

import viewutil.ViewFinder;

public final class FeatureControlPanelBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final RecyclerView featuresList;

  @NonNull
  public final Button resetValues;

  @NonNull
  public final Button restartApp;

  @NonNull
  public final Toolbar toolbar;

  private FeatureControlPanelBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout bottomBar,
      @NonNull RecyclerView featuresList, @NonNull Button resetValues, @NonNull Button restartApp,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomBar = bottomBar;
    this.featuresList = featuresList;
    this.resetValues = resetValues;
    this.restartApp = restartApp;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root takes no layout params from one and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater build the root's layout
    // params from the parent while still returning the root itself. When attachToParent is true,
    // parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.activity_feature_control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureControlPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup stores its id first, so a break leaves id naming the failed view. For example,
    // if the list is missing, the appbar and bottom_bar lookups succeed and id ends as
    // R.id.features_list.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appBar = (AppBarLayout) ViewFinder.findChildView(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = (LinearLayout) ViewFinder.findChildView(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.features_list;
      RecyclerView featuresList = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (featuresList == null) {
        break missingId;
      }

      id = R.id.reset_values;
      Button resetValues = (Button) ViewFinder.findChildView(rootView, id);
      if (resetValues == null) {
        break missingId;
      }

      id = R.id.restart_app;
      Button restartApp = (Button) ViewFinder.findChildView(rootView, id);
      if (restartApp == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewFinder.findChildView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so a layout with any other root type fails here
      // with a ClassCastException.
      return new FeatureControlPanelBinding((CoordinatorLayout) rootView, appBar, bottomBar,
          featuresList, resetValues, restartApp, toolbar);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
