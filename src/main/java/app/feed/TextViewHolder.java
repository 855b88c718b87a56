/*
 * Shows a string as a tappable TextView row. Size, background and equal padding are set once when
 * the holder is built, while each bind sets the text and a listener that reports the row's
 * position.
 */
package app.feed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorririx.core.ui.RecyclerVH;

import app.adapter.BaseListAdapter;
import callbacks.EventCallbacks;

public class TextViewHolder extends RecyclerVH<String> {

  public TextViewHolder(View itemView, int fontSize, GradientDrawable background, int padding) {
    super(itemView);
    ((TextView) itemView).setTextSize(fontSize);
    if (background != null) itemView.setBackground(background);
    itemView.setPadding(padding, padding, padding, padding);
  }

  @Override
  public void fill(String data, @NonNull BaseListAdapter adapter) {
    ((TextView) itemView).setText(data);
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The "clk" callback is looked up at tap time, so one registered after binding is still
        // used.
        EventCallbacks callback = adapter.getEventCallback("clk");
        if (callback != null) callback.notifySecond(getAdapterPosition());
      }
    });
  }
}
