/*
 * Binds a loader row from a SimplePayload. Enabled toggles the spinner, and label fills or hides
 * the message. A positive priority sets the row width, and weight colours both the message and the
 * spinner through applyColor.
 */
package app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorririx.core.R;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.views.DorririxProgressBar;

import app.adapter.BaseListAdapter;
import app.story2.SimplePayload;

public class LoaderViewHolder extends RecyclerVH<SimplePayload> {
    private DorririxProgressBar progressBar;
    private TextView messageView;

    public LoaderViewHolder(View rootView) {
        super(rootView);
        progressBar = (DorririxProgressBar) rootView.findViewById(R.id.loader_progress);
        messageView = (TextView) rootView.findViewById(R.id.loader_message);
    }

    private void applyColor(Integer color) {
        messageView.setTextColor(color);
        progressBar.setPrimaryColor(color);
    }

    @Override
    public void fill(SimplePayload payload, @NonNull BaseListAdapter adapter) {
        progressBar.setVisibility(payload.enabled? View.VISIBLE: View.GONE);
        if (payload.label != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(payload.label);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (payload.priority > 0) {
            // Height -2 is WRAP_CONTENT, so priority 300 gives a 300-pixel-wide row. With priority
            // 0 or below, the row keeps whatever layout params it already had.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(payload.priority, -2));
        }
        applyColor(payload.weight);
    }
}
