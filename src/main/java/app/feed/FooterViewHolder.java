/*
 * Binds the list footer that shows either a loading spinner or a tap-to-retry view. It picks
 * between them from the item's "state" value and colours both from the adapter's tag. A retry tap
 * goes to the adapter's "recall" callback, which the holder keeps in a field so the click listener
 * reads it at tap time.
 */
package app.feed;

import android.view.View;

import androidx.annotation.NonNull;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.core.R;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.views.NoInternetUnitView;
import com.dorririx.core.views.ProgressBarUnitView;
import com.dorririx.core.views.UniversalRecyclerView;

import app.adapter.BaseListAdapter;
import callbacks.EventCallbacks;

import org.json.JSONObject;

public class FooterViewHolder extends RecyclerVH<JSONObject> {
    private NoInternetUnitView noInternetView;
    private ProgressBarUnitView progressBar;
    private EventCallbacks callback;

    public FooterViewHolder(View itemView) {
        super(itemView);
        noInternetView = (NoInternetUnitView) itemView.findViewById(R.id.nointernet_unitview_footer);
        progressBar = (ProgressBarUnitView) itemView.findViewById(R.id.progress_unit_view_footer);
        // The spinner starts hidden until fill sets a state.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void fill(JSONObject data, @NonNull BaseListAdapter adapter) {
        EventCallbacks cb = adapter.getEventCallback("recall");
        if (adapter instanceof UniversalRecyclerView.UniversalAdapter) {
            UniversalRecyclerView.UniversalAdapter universalAdapter = (UniversalRecyclerView.UniversalAdapter) adapter;
            // An exhausted UniversalAdapter gets the retry view without its reload and tap hint
            // text.
            if (universalAdapter.isExhausted()) {
                noInternetView.hideReloadAndTapText();
            }
        }
        // The instanceof check sends a null or non-Integer tag to the grey branch; only an Integer
        // tag of -1 switches both views to white.
        if (adapter.getTag() instanceof Integer && ((Integer)adapter.getTag()) == -1) {
            progressBar.setProgressBarColor(com.dorririx.common.R.color.white);
            noInternetView.setColor(com.dorririx.common.R.color.white);
        } else {
            progressBar.setProgressBarColor(com.dorririx.common.R.color.grey_bg_intro);
            noInternetView.setColor(com.dorririx.common.R.color.grey_bg_intro);
        }
        // A null lookup keeps any callback from an earlier bind instead of clearing it.
        if (cb != null) {
            callback = cb;
        }
        // 1 shows the progress bar, 2 shows the retry view, anything else hides both
        int state = data.optInt("state", 1);
        // A missing "state" key falls back to 1, so an item without it shows the spinner.
        if (state == 1) {
            progressBar.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
        }  else if (state == 2) {
            progressBar.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            noInternetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SUCCESS with a null payload is the only signal sent, and nothing is sent if
                    // no callback was ever found.
                    if (callback != null) callback.notifySecond(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
