/*
 * Styles a plain TextView row entirely from a StyledTextPayload: text size and colour, width and
 * height, left margin, padding, background and text.
 */
package app.feed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.core.ui.RecyclerVH;

import app.adapter.BaseListAdapter;
import app.story2.StyledTextPayload;

public class StyledTextViewHolder extends RecyclerVH<StyledTextPayload> {

  public StyledTextViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void fill(StyledTextPayload payload, @NonNull BaseListAdapter adapter) {
    // The item view itself must be a TextView, or this cast throws.
    TextView tv = (TextView) itemView;
    tv.setGravity(Gravity.CENTER_VERTICAL);
    tv.setTextSize(payload.textSize);
    tv.setTextColor(payload.textColor);
    // Fresh params on each bind mean only the payload's left margin is applied; the other margins
    // reset to zero.
    ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(payload.width, payload.height);
    lp.leftMargin = payload.leftMargin;
    tv.setLayoutParams(lp);
    // Padding of zero or less leaves the previous padding in place.
    if (payload.padding > 0) tv.setPadding(payload.padding, payload.padding, payload.padding, payload.padding);
    tv.setBackgroundColor(payload.backgroundColor);
    tv.setText(payload.text);
  }
}
