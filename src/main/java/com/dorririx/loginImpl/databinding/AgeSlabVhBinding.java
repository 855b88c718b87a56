package com.dorririx.loginImpl.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorririx.loginImpl.R;

/**
 * View binding of age_slab_vh: its root and the slab text view (id slab).
 */
public final class AgeSlabVhBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView slabView;

  private AgeSlabVhBinding(@NonNull View rootView, @NonNull TextView slabView) {
    this.rootView = rootView;
    this.slabView = slabView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AgeSlabVhBinding bind(@NonNull View rootView) {
    TextView slabView = rootView.findViewById(R.id.slab);
    if (slabView == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.slab));
    }
    return new AgeSlabVhBinding(rootView, slabView);
  }
}
