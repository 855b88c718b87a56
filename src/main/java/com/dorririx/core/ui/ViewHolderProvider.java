/*
 * Contract for supplying a view holder, returning null for unhandled types.
 */
package com.dorririx.core.ui;

import android.view.ViewGroup;

import app.adapter.BaseListAdapter;

public interface ViewHolderProvider {
    RecyclerVH getViewHolder(ViewGroup parent, int layoutType, BaseListAdapter mAdapter);
}
