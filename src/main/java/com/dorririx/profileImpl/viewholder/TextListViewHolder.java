/*
 * Binds a JSON item's name to a single text label in a list row.
 */
package com.dorririx.profileImpl.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;

import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.profileImpl.R;

import org.json.JSONObject;

public class TextListViewHolder extends RecyclerVH<JSONObject> {

    private TextView labelView;

    public TextListViewHolder(View view) {
        super(view);
        labelView = view.findViewById(R.id.text_list_label);
    }

    @Override
    public void fill(JSONObject item, @NonNull BaseListAdapter adapter) {
        // optString returns an empty string when name is missing, so the label is blanked rather
        // than keeping old text.
        String name = item.optString("name");
        labelView.setText(name);
    }
}
