/*
 * Binds one blocked-user row. It takes the user's JSON inline from "userInfo" or, failing that,
 * from the shared event cache keyed by "id", then shows the username and handle. The row's button
 * asks the profile router to unblock that id. On a successful unblock, the callback removes the
 * row from whichever of the two known adapter types holds it.
 */
package com.dorririx.profileImpl.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;

import app.profile.adapter.BlockedUserListAdapter;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.di.ProfileComponentHolder;

import eventlog.EventCache;

import org.json.JSONObject;

public class BlockedUserViewHolder extends RecyclerVH<JSONObject> {

    private TextView name;
    private TextView id;
    private TextView blockButton;

    public BlockedUserViewHolder(@NonNull View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.blocked_user_name);
        id = (TextView) itemView.findViewById(R.id.blocked_user_handle);
        blockButton = (TextView) itemView.findViewById(R.id.block_user_layout);
    }

    /**
     * Builds the unblock result callback; any code other than SUCCESS leaves the list untouched.
     */
    private BasicCallBack createCallback(final BaseListAdapter adapter) {
        return (successCode, obj) -> {
            if(successCode == BasicCallBack.CallBackSuccessCode.SUCCESS) {
                // The lambda reads the position when it runs, not when the listener was set, so a
                // row that moved after binding is removed at its current place. Adapters of any
                // other type are not updated.
                if (adapter instanceof UniversalRecyclerView.UniversalAdapter) {
                    ((UniversalRecyclerView.UniversalAdapter) adapter).removeItem(getAdapterPosition());
                } else if (adapter instanceof BlockedUserListAdapter) {
                    ((BlockedUserListAdapter) adapter).removeItemAt(getAdapterPosition());
                }
            }
        };
    }

    @Override
    public void fill(JSONObject data, @NonNull final BaseListAdapter adapter) {
        if(data == null) return;
        JSONObject userObject = null;
        if(data.has("userInfo"))
            userObject = data.optJSONObject("userInfo");
        else
            {
                // Without inline user info, the cache key is the row's "id"; when "id" is missing
                // the key is null.
                String id = data.optString("id", null);
                userObject = EventCache.getInstance().getJson(id);
            }
        // If neither source yields a user object, the row keeps its previous texts and click
        // listener.
        if(userObject == null) return;
        final String name = userObject.optString("username");
        String uName = userObject.optString("h");
        this.name.setText(name);
        this.id.setText(uName);
        // The unblock request always uses the top-level "id", even when the user data came from
        // "userInfo".
        blockButton.setOnClickListener(view -> ProfileComponentHolder.INSTANCE.getComponentProvider().invoke()
                .getProfileRouter().unblockUser(data.optString("id", null), createCallback(adapter)));
    }

}
