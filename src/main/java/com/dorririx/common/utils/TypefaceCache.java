/*
 * Loads typefaces from assets and keeps up to 12 of them in an LRU cache keyed by file name.
 */
package com.dorririx.common.utils;

import android.graphics.Typeface;
import android.util.Log;
import android.util.LruCache;

import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

public class TypefaceCache {

    private static LruCache<String, Typeface> cache = new LruCache<>(12);

    public static Typeface loadTypeface(String filename) {
        String[] tokens = filename.split("/");

        final ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        // The key is the last path segment, so "fonts/a.ttf" and "other/a.ttf" share one entry and
        // both get whichever was loaded first.
        String typefavename = tokens[tokens.length-1];

        Typeface typeface = cache.get(typefavename);
        if(typeface == null) {
            try {
                typeface =  Typeface.createFromAsset(resourceProvider.getAssets(), filename);
                cache.put(typefavename, typeface);
            } catch (Exception e) {
                Log.d("typeface", "typefavename:"+filename);
            }
        }
        return typeface;
    }

}
