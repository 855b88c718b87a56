/*
 * Badge for a count: it inflates chat_notification_count_view, hides itself for zero or negative
 * counts, and otherwise shows the number over a heart_color background.
 */
package com.dorririx.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dorririx.chat.R;
import com.dorririx.core.views.IconUnitView;

import java.util.Locale;

public class NotificationCountChatView extends FrameLayout {

    public NotificationCountChatView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.chat_notification_count_view, this, true);
    }

    public void setCount(int count) {
        if (count <= 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            IconUnitView backgroundView = findViewById(R.id.notification_background);
            backgroundView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.heart_color, null));
            TextView textView = findViewById(R.id.notification_count);
            // Formats with the default locale, so digits follow the user's numbering system; for
            // example, 5 shows as 5 in an English locale.
            textView.setText(String.format(Locale.getDefault(), "%d", count));
        }
    }
}
