/*
 * Binds a full-row no-internet view whose tap posts a NETWORK_RETRY analytics event through the
 * EventManager singleton; the bound JSON data and adapter are not read.
 */
package app.feed;

import android.view.View;

import androidx.annotation.NonNull;

import com.dorririx.core.R;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.views.NoInternetUnitView;

import app.adapter.BaseListAdapter;
import app.events2.AnalyticsEvent;
import app.events2.EventManager;

import org.json.JSONObject;

public class NoInternetViewHolder extends RecyclerVH<JSONObject>{

    NoInternetUnitView noInternetView;

    public NoInternetViewHolder(View itemView) {
        super(itemView);
        noInternetView = itemView.findViewById(R.id.no_internet_view);
    }

    @Override
    public void fill(JSONObject data, @NonNull BaseListAdapter adapter) {
        // A new listener replaces the previous one on every bind.
        noInternetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().postEvent(AnalyticsEvent.NETWORK_RETRY);

            }
        });
    }
}
