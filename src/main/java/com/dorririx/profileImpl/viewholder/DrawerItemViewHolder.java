/*
 * Binds a single drawer menu entry by passing the row's "id" and the adapter's optional
 * drawer-close callback to the embedded drawer item view through bindItem.
 */
package com.dorririx.profileImpl.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;

import callbacks.EventCallbacks;

import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.view.NewDrawerItemUnitView;

import org.json.JSONObject;

public class DrawerItemViewHolder extends RecyclerVH<JSONObject> {
    public DrawerItemViewHolder(View view) {
        super(view);
    }

    @Override
    public void fill(JSONObject data, @NonNull BaseListAdapter adapter) {
        if (data == null)
            return;
        NewDrawerItemUnitView drawerItem = itemView.findViewById(R.id.drawer_item);
        // This is null when the adapter has nothing registered under "on_drawer_close", and it is
        // passed on as is.
        EventCallbacks ecb = adapter.getEventCallback("on_drawer_close");
        drawerItem.bindItem(data.optString("id"), ecb);
    }
}
