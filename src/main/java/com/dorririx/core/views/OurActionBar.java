package com.dorririx.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.t0_2;

import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.core.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

/**
 * Action bar view with support for base text, primary icon  and secondary button
 */

public class OurActionBar extends RelativeLayout implements View.OnClickListener {

    private TextView titleText;
    private ActionBarListener actionBarListener;
    private TextView primaryButton;
    private TextView secondaryButton;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public interface ActionBarListener {

        void onPrimaryClick();

        void onSecondaryClick();
    }

    public void setActionBarListener(ActionBarListener actionBarListener) {
        this.actionBarListener = actionBarListener;
    }


    public OurActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // In the layout editor nothing is inflated and all child views stay null.
        if (isInEditMode())
            return;
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.action_bar, this, true);
            this.setClickable(true);
            // The background comes from a color resource id.
            this.setBackgroundResource(com.dorririx.common.R.color.white_three);
            primaryButton = (TextView) findViewById(R.id.abPrimaryBtn);
            titleText = (TextView) findViewById(R.id.abTitle);
            secondaryButton = (TextView) findViewById(R.id.abSecondaryBtn);
            primaryButton.setOnClickListener(this);
            secondaryButton.setOnClickListener(this);
            t0_2.y0(this, DisplayUtils.dpToPxCeil(3));
            // Title, icon and secondary text come only from XML attributes. Without attrs the
            // buttons keep their layout defaults.
            if (attrs != null) {
                TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OurActionBar, 0, 0);
                try {
                    String headerTitle = a.getString(R.styleable.OurActionBar_headerTitle);
                    // 0 means no icon.
                    int primaryIcon = a.getResourceId(R.styleable.OurActionBar_primaryIcon, 0);
                    String secondaryText = a.getString(R.styleable.OurActionBar_secondaryText);
                    setTitle(headerTitle);
                    setPrimaryIcon(primaryIcon);
                    setSecondaryText(secondaryText);
                } finally {
                    a.recycle();
                }
            }
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the button.
     */
    private void setSecondaryText(String secondaryText) {
        if (!TextUtils.isEmpty(secondaryText)) {
            secondaryButton.setText(secondaryText);
            secondaryButton.setVisibility(View.VISIBLE);
        } else {
            secondaryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id and dropped when no listener is set.
        if (v.getId() == R.id.abPrimaryBtn) {
            if (actionBarListener != null) {
                actionBarListener.onPrimaryClick();
            }
        } else if (v.getId() == R.id.abSecondaryBtn) {
            if (actionBarListener != null) {
                actionBarListener.onSecondaryClick();
            }
        }
    }

    /**
     * Takes a resource id for setBackgroundResource, not a color int.
     */
    public void setForceBackground(int backgroundColor) {
        setBackgroundResource(backgroundColor);
    }

    /**
     * Takes a color resource id. The secondary button keeps its own color.
     */
    public void setForceTextColor(int textColor) {
        titleText.setTextColor(resourceProvider.getColor(textColor));
        primaryButton.setTextColor(resourceProvider.getColor(textColor));
    }

    /**
     * The id is used as a string resource, so the icon is text. 0 leaves the button unchanged, not
     * hidden.
     */
    public void setPrimaryIcon(int primaryIconId) {
        if (primaryIconId != 0) {
            primaryButton.setText(primaryIconId);
            primaryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null title clears the text.
     */
    public void setTitle(String headerTitle) {
        titleText.setText(headerTitle);
    }
}
