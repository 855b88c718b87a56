package com.dorririx.core.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;

/**
 * An empty row, shown for an item type that no provider can hold.
 */
public class BlankVH extends RecyclerVH<Object> {

    public BlankVH(Context context) {
        super(new View(context));
    }

    @Override
    public void fill(Object item, @NonNull BaseListAdapter adapter) {
    }
}
