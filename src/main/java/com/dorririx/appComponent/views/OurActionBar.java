/*
 * Custom action bar with a title, a primary icon button and a secondary text button. init inflates
 * the layout and routes both buttons to this view's onClick. It also applies the optional XML
 * attributes for title, icon and secondary text. Clicks are forwarded to the single
 * ActionBarListener set through setActionBarListener; with none set, they are ignored.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.dorririx.appComponent.R;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

public class OurActionBar extends RelativeLayout implements View.OnClickListener {

    private ActionBarListener listener;
    private TextView primaryButton;
    private TextView secondaryButton;
    private TextView titleView;
    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public OurActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In editor preview everything below is skipped, so no child views are looked up there.
        if (isInEditMode())
            return;
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.action_bar, this, true);
            // Clickable, so touches on the bar itself are consumed instead of reaching views
            // beneath it.
            setClickable(true);
            setBackgroundResource(com.dorririx.common.R.color.white_three);
            primaryButton = (TextView) findViewById(R.id.abPrimaryBtn);
            titleView = (TextView) findViewById(R.id.abTitle);
            secondaryButton = (TextView) findViewById(R.id.abSecondaryBtn);
            primaryButton.setOnClickListener(this);
            secondaryButton.setOnClickListener(this);
            // The 3 dp elevation is converted to pixels for the current density.
            ViewCompat.setElevation(this, DimensionUtils.dpToPx(3));
            if (attrs != null) {
                // Styled attributes must be recycled after use, hence the finally block.
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OurActionBar, 0, 0);
                try {
                    String titleText = a.getString(R.styleable.OurActionBar_headerTitle);
                    // 0 means the primaryIcon attribute is absent, and setPrimaryIcon then leaves
                    // the primary button as the layout defined it.
                    int primaryIcon = a.getResourceId(R.styleable.OurActionBar_primaryIcon, 0);
                    String secondaryButtonText = a.getString(R.styleable.OurActionBar_secondaryText);
                    setTitle(titleText);
                    setPrimaryIcon(primaryIcon);
                    setSecondaryText(secondaryButtonText);
                } finally {
                    a.recycle();
                }
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the secondary button entirely.
     */
    private void setSecondaryText(String secondaryButtonText) {
        if (!TextUtils.isEmpty(secondaryButtonText)) {
            secondaryButton.setText(secondaryButtonText);
            secondaryButton.setVisibility(View.VISIBLE);
        } else {
            secondaryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, because both buttons share this one listener.
        if (v.getId() == R.id.abPrimaryBtn) {
            if (listener != null) {
                listener.onPrimaryClick();
            }
        } else if (v.getId() == R.id.abSecondaryBtn) {
            if (listener != null) {
                listener.onSecondaryClick();
            }
        }
    }

    public void setActionBarListener(ActionBarListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a drawable or color resource id, not a color value.
     */
    public void setForceBackground(int forceBackground) {
        setBackgroundResource(forceBackground);
    }

    /**
     * Takes a color resource id resolved through the resource provider; the secondary button keeps
     * its own color.
     */
    public void setForceTextColor(int color) {
        titleView.setTextColor(resources.getColor(color));
        primaryButton.setTextColor(resources.getColor(color));
    }

    /**
     * The id goes to setText, so it must be a string resource. Zero is ignored and never hides a
     * button that is already visible.
     */
    public void setPrimaryIcon(int primaryIcon) {
        if (primaryIcon != 0) {
            primaryButton.setText(primaryIcon);
            primaryButton.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String titleText) {
        titleView.setText(titleText);
    }

    public interface ActionBarListener {
        void onSecondaryClick();

        void onPrimaryClick();
    }
}
