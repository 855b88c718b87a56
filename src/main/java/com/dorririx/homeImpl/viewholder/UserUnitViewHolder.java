/*
 * Shows a user row in a list: the item's id is loaded as a UserProfile and bound to a
 * UserUnitView, which gets 10dp of top and bottom padding once, in the constructor.
 */
package com.dorririx.homeImpl.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;

import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.homeImpl.view.UserUnitView;

import org.json.JSONObject;

public class UserUnitViewHolder extends RecyclerVH<JSONObject> {

    private UserUnitView userUnitView;

    public UserUnitViewHolder(View itemView) {
        super(itemView);
        // If the item view is not a UserUnitView, the field stays null and fill does nothing.
        if (itemView instanceof UserUnitView) {
            userUnitView = (UserUnitView) itemView;
            userUnitView.setPadding(0, DisplayUtils.dpToPxCeil(10.0F),0,DisplayUtils.dpToPxCeil(10.0F));

        }
    }

    @Override
    public void fill(JSONObject itemJson, @NonNull BaseListAdapter adapter) {
        if (userUnitView != null) {
            UserProfile profile = UserProfile.loadUser(itemJson.optString("id"));
            userUnitView.bindUser(profile);
        }
    }
}
