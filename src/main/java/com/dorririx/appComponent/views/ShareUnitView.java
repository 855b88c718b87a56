/*
 * Shows a share icon whose text size and colour come from XML attributes. The constructor gets a
 * resource provider and a crash reporter from the DI holders and inflates the layout. It then
 * reads the ShareUnitView styleable values onto the icon's TextView.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.activities.di.AppComponent;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import reporting.CrashReportingManager;
import resource.ResourceProvider;

public class ShareUnitView extends FrameLayout {
    private CrashReportingManager shareHelper;
    TextView shareIcon;
    private ResourceProvider resources;

    public ShareUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();

        AppComponent appComponent = AppComponentHolder.INSTANCE.getDependencies().invoke();
        shareHelper = appComponent.getCrashReporter();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.share_unit_view, this, true);

        shareIcon = findViewById(R.id.share_icon);

        // The values come only from the XML attributes. Both the default style attribute and the
        // default style resource are 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ShareUnitView,
                0, 0
        );
        try {
            // share_size is read as a plain integer and passed to setTextSize, which treats it as
            // scaled pixels. If the attribute is missing, the size is 0.
            int sizeOfIcon = a.getInteger(R.styleable.ShareUnitView_share_size, 0);
            shareIcon.setTextSize(sizeOfIcon);
            // If share_color is missing, the icon falls back to the white colour resource.
            int colorOFIcon = a.getColor(R.styleable.ShareUnitView_share_color, resources.getColor(com.dorririx.common.R.color.white));
            shareIcon.setTextColor(colorOFIcon);

        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            a.recycle();
        }
    }
}
