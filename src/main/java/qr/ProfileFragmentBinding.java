package qr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.profileImpl.R;

import viewutil.ViewFinder;

/**
 * Holds the views of profile_fragment: the drawer layout (the root), the compose view with the
 * profile screen and the drawer's list.
 */
public final class ProfileFragmentBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RecyclerView drawerRecyclerView;

  private ProfileFragmentBinding(@NonNull DrawerLayout rootView, @NonNull ComposeView composeView,
      @NonNull DrawerLayout drawerLayout, @NonNull RecyclerView drawerRecyclerView) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.drawerLayout = drawerLayout;
    this.drawerRecyclerView = drawerRecyclerView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.compose_view;
      ComposeView composeView = (ComposeView) ViewFinder.findChildView(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_recycler_view;
      RecyclerView drawerRecyclerView = (RecyclerView) ViewFinder.findChildView(rootView, id);
      if (drawerRecyclerView == null) {
        break missingId;
      }

      return new ProfileFragmentBinding((DrawerLayout) rootView, composeView, drawerLayout,
          drawerRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
