/*
 * Renders a group of links as a vertical stack of drawer item views. One view is made for each
 * entry in the "data" array that has a non-empty "url", and each gets the entry JSON and the
 * adapter's drawer-close callback.
 */
package com.dorririx.profileImpl.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;

import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.view.JsonDrawerItemView;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinksViewHolder extends RecyclerVH<JSONObject> {
    public LinksViewHolder(View view) {
        super(view);
    }

    @Override
    public void fill(JSONObject data, @NonNull final BaseListAdapter adapter) {
        if (data == null)
            return;

        JSONArray arrItems = data.optJSONArray("data");
        if (arrItems == null)
            return;

        LinearLayout container = itemView.findViewById(R.id.item_layout);
        // Old children are removed first; otherwise a recycled holder would append a second copy
        // of the links.
        container.removeAllViews();

        for (int i = 0; i < arrItems.length(); i++) {
            JSONObject jsonItem = arrItems.optJSONObject(i);
            // Entries without a url are skipped, so the stack can be shorter than the array.
            if (!TextUtils.isEmpty(jsonItem.optString("url"))) {
                JsonDrawerItemView itemView = new JsonDrawerItemView(mContext);
                itemView.bindData(jsonItem, adapter.getEventCallback("on_drawer_close"));
                container.addView(itemView);
            }
        }
    }
}
