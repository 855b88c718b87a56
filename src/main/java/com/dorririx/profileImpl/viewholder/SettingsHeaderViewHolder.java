/*
 * Renders a settings section header: the title comes from "text", and the icon text comes from a
 * fixed set of "icon_type" values, each mapped to an icon string resource.
 */
package com.dorririx.profileImpl.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;

import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.profileImpl.R;

import org.json.JSONObject;

public class SettingsHeaderViewHolder extends RecyclerVH<JSONObject> {
    public SettingsHeaderViewHolder(View view) {
        super(view);
    }

    @Override
    public void fill(JSONObject data, @NonNull BaseListAdapter adapter) {
        if (data == null)
            return;
        IconUnitView icon = itemView.findViewById(R.id.header_icon_view);
        TextView title = itemView.findViewById(R.id.header_title);
        String iconType = data.optString("icon_type");
        title.setText(data.optString("text"));
        // Push and general notification types share one icon. An unknown or missing type leaves
        // the icon's existing text, which a recycled holder may carry over from an earlier row.
        switch (iconType) {
            case "icon_push_notif":
                icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_notification_material));
                break;
            case "icon_email_notif":
                icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_mail));
                break;
            case "icon_privacy":
                icon.setText(resourceProvider.getString(com.dorririx.common.R.string.setting_privacy));
                break;
            case "icon_notif":
                icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_notification_material));
                break;
            case "icon_share":
                icon.setText(resourceProvider.getString(com.dorririx.common.R.string.setting_share));
                break;
        }
    }
}
