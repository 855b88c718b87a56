package com.mellaria.kmm.viewmodel;

public final class R {
  private R() {}

  public static final class Id {
    public static int view_tree_view_model_store_owner = 2131363166;

    private Id() {}
  }
}
