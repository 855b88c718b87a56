/*
 * Binds a gesture option, held as a JSON object, to a list row that shows its name and a tick when
 * selected, and reports taps on unselected rows to the adapter's "Gesture selected callback". A
 * tap puts the row into a loading state that lasts until fill binds it again.
 */
package com.dorririx.profileImpl.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;
import callbacks.EventCallbacks;

import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.views.DorririxProgressBar;
import com.dorririx.profileImpl.R;

import org.json.JSONObject;

public class GestureViewHolder extends RecyclerVH<JSONObject> {

    private TextView nameView;
    private ImageView checkedIcon;
    private DorririxProgressBar progressBar;
    private EventCallbacks gestureCallback;

    public GestureViewHolder(View view, final BaseListAdapter adapter) {
        super(view);
        nameView = view.findViewById(R.id.text_gesture_name);
        checkedIcon = view.findViewById(R.id.image_gesture_checked);
        // May be null when the adapter has no such callback; taps then change only the row's
        // views.
        gestureCallback = adapter.getEventCallback("Gesture selected callback");
        progressBar = view.findViewById(R.id.progress_bar);
        view.setOnClickListener(v -> onGestureClicked(adapter, v));
    }

    /**
     * Reads the tapped item from the adapter by the holder's current position. Taps on an already
     * selected row do nothing; otherwise the progress bar replaces the tick, and the item's
     * gestureMask, 0 when absent, goes to the callback.
     */
    private void onGestureClicked(BaseListAdapter adapter, View v) {
        JSONObject item = (JSONObject) adapter.getItem(getAdapterPosition());
        boolean isSelected = item.optBoolean("isSelected");
        if (!isSelected) {
            progressBar.setVisibility(View.VISIBLE);
            checkedIcon.setVisibility(View.GONE);
            int gestureMask = item.optInt("gestureMask");
            if (gestureCallback != null) {
                gestureCallback.notifySecond(gestureMask);
            }
        }
    }

    @Override
    public void fill(JSONObject item, @NonNull BaseListAdapter adapter) {
        String name = item.optString("name");
        boolean isSelected = item.optBoolean("isSelected");
        nameView.setText(name);
        // Clears any progress state left by a tap on an item bound earlier.
        progressBar.setVisibility(View.GONE);
        if (isSelected) {
            checkedIcon.setImageResource(R.drawable.ic_tick_check_box);
            checkedIcon.setVisibility(View.VISIBLE);
        } else {
            // Clearing the drawable as well keeps a recycled row from showing an earlier tick.
            checkedIcon.setImageDrawable(null);
            checkedIcon.setVisibility(View.GONE);
        }
    }
}
