/*
 * Fills a settings footer row. It shows the app's version name and code, and gives the terms and
 * privacy labels one shared click listener. That listener closes the drawer when a callback is
 * registered, then opens a page under the configured base URL. The bound JSON data is not read.
 */
package com.dorririx.profileImpl.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;

import callbacks.EventCallbacks;

import com.dorririx.common.network.AppInfo;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.di.ProfileComponentHolder;

import org.json.JSONObject;

public class AppVersionViewHolder extends RecyclerVH<JSONObject> {
    public AppVersionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Builds the label from "v", the version name, the version code in parentheses, and then the
     * literal "/0".
     */
    private String buildVersionText() {
        return "v"+ AppInfo.getInstance().getVersionName() +"("+AppInfo.getInstance().getVersionCode()+")/0";
    }

    @Override
    public void fill(JSONObject data, @NonNull final BaseListAdapter adapter) {
        TextView terms = itemView.findViewById(R.id.terms_condition_tv);
        TextView privacy = itemView.findViewById(R.id.privacy_policy_txt);
        TextView version = itemView.findViewById(R.id.tv_appVer);
        version.setText(buildVersionText());

        // Both labels share this listener, which compares the clicked view with privacy to pick
        // the path; any other view gets "tnc".
        View.OnClickListener linkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer-close callback is optional on the adapter, so it is checked for null
                // before it is notified.
                EventCallbacks cb = adapter.getEventCallback("on_drawer_close");
                if (cb != null){
                    cb.notifySecond();
                }
                ProfileComponentHolder.INSTANCE.getComponentProvider().invoke()
                        .getProfileNavigator().openUrl(mContext, UrlConfig.baseUrl + (v == privacy ? "privacy" : "tnc"));
            }
        };

        terms.setOnClickListener(linkListener);
        privacy.setOnClickListener(linkListener);
    }
}
