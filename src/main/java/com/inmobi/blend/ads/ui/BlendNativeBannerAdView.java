/*
 * A FrameLayout that shows a native banner ad taken from an injected view cache, keyed by
 * placement name and a fallback size that defaults to "small". The constructors only record these
 * values and inject the cache. Nothing is shown until resume() calls loadFromCache, which fetches
 * the ad view, detaches it from any earlier parent and adds it as the only child. pause, resume
 * and destroy forward to that internal view, and destroy also detaches this view from its own
 * parent.
 */
package com.inmobi.blend.ads.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.blend.ads.R;
import com.inmobi.blend.ads.cache.BlendAdsViewCacheImpl;
import com.inmobi.blend.ads.di.BlendAdsComponent;

import javax.inject.Inject;

/**
 * A view that displays a native banner ad taken from the ad view cache
 * for its placement name.
 */

public class BlendNativeBannerAdView extends FrameLayout {
    /**
     * Null when built from XML without the adPlacementName attribute.
     */
    private final String adPlacementName;
    private final String fallBackAdSize;
    /**
     * Stays null while the cache returns null, so each resume tries the fetch again.
     */
    private BlendNativeBannerAdViewInternal nativeBannerAdViewInternal;

    @Inject
    BlendAdsViewCacheImpl adsViewCache;

    public BlendNativeBannerAdView(Context context, String adPlacementName) {
        this(context, adPlacementName, "small");
    }

    private void loadFromCache() {
        // Once a view is held, later resumes reuse it instead of fetching again.
        if (nativeBannerAdViewInternal != null) {
            return;
        }

        nativeBannerAdViewInternal = adsViewCache.getAdView(adPlacementName, fallBackAdSize);

        if (nativeBannerAdViewInternal == null) {
            return;
        }

        if (getChildCount() > 0) {
            removeAllViews();
        }

        // A cached view may still be attached to another container from earlier use, and a View
        // can have only one parent, so it is detached first or addView would throw.
        if (nativeBannerAdViewInternal.getParent() != null) {
            ((ViewGroup) nativeBannerAdViewInternal.getParent()).removeView(nativeBannerAdViewInternal);
        }

        addView(nativeBannerAdViewInternal);
    }


    /**
     * Destroy the view and release the internal native ad view and its components.
     * Call this on your Activities/Fragments onDestroy lifecycle method.
     */
    public void destroy() {
        if (nativeBannerAdViewInternal != null) {
            nativeBannerAdViewInternal.destroy();
        }

        if (getChildCount() > 0) {
            removeAllViews();
        }

        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Pause any operations belonging to the internal native ad view. Call this on your activity/fragments onPause method
     */
    public void pause() {
        if (nativeBannerAdViewInternal != null)
            nativeBannerAdViewInternal.pause();
    }

    /**
     * Load the ad view from the cache if needed and resume it. Call this on your activity/fragments onResume method
     */
    public void resume() {
        loadFromCache();
        if (nativeBannerAdViewInternal != null)
            nativeBannerAdViewInternal.resume();
    }

    public BlendNativeBannerAdView(Context context,
                                   String adPlacementName,
                                   String fallBackAdSize) {
        super(context);
        this.adPlacementName = adPlacementName;
        this.fallBackAdSize = fallBackAdSize;

        Context applicationContext = context.getApplicationContext();
        // Tries the given context first for injection, while the XML constructor checks the
        // application context first.
        if (context instanceof BlendAdsComponent) {
            ((BlendAdsComponent) context).inject(this);
        } else if (applicationContext instanceof BlendAdsComponent) {
            ((BlendAdsComponent) applicationContext).inject(this);
        }
    }


    public BlendNativeBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlendNativeBannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.BlendNativeBannerAdView, defStyle, 0);

        adPlacementName =
                a.getString(R.styleable.BlendNativeBannerAdView_adPlacementName);
        // A missing attribute falls back to "small", the same default the two-argument constructor
        // uses.
        fallBackAdSize = a.getString(R.styleable.BlendNativeBannerAdView_fallbackAdSize) != null ?
                a.getString(R.styleable.BlendNativeBannerAdView_fallbackAdSize) : "small";
        a.recycle();

        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof BlendAdsComponent) {
            ((BlendAdsComponent) applicationContext).inject(this);
        } else if (context instanceof BlendAdsComponent) {
            ((BlendAdsComponent) context).inject(this);
        }
    }
}
