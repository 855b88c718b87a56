/*
 * Resolves a RecyclerVH for a view type by asking each registered provider in list order, and the
 * first non-null result wins. The provider list is taken from the core dependencies when the class
 * loads, and addViewHolderProvider appends to that same list. When no provider handles the type,
 * it logs and reports a NoSuchElementException, then returns a BlankVH so the list can still
 * render.
 */
package com.dorririx.core.ui;

import android.view.ViewGroup;

import app.adapter.BaseListAdapter;

import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.di.CoreDependencies;
import com.dorririx.core.util.AppLogger;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Central provider for ViewHolders, backed by registered ViewHolderProviders.
 */
public class ViewHolderFactory {

    // private constructor to make this class singleton
    private ViewHolderFactory() {

    }

    private static final ArrayList<ViewHolderProvider> providers;

    static {
        // Runs on first use of the class, so the dependencies provider must already be set;
        // appends later modify this same list object.
        providers = CoreComponentHolder.getDependenciesProvider().invoke().getViewHolderProviderList();
    }

    /**
     * Registers a ViewHolderProvider if it is not already registered
     */
    public static void addViewHolderProvider(ViewHolderProvider provider) {
        // Null and already-present providers, as judged by equals, are ignored, so registering
        // twice is harmless.
        if (provider != null && !providers.contains(provider)) {
            providers.add(provider);
        }
    }

    private static volatile ViewHolderFactory Instance = null;

    public static ViewHolderFactory getInstance() {
        if (Instance == null) {
            synchronized (ViewHolderFactory.class) {
                if (Instance == null) {
                    Instance = new ViewHolderFactory();
                }
            }
        }
        return Instance;
    }

    public RecyclerVH getViewHolder(ViewGroup parent, int type, BaseListAdapter adapter) {
        // Order matters: an earlier provider that also handles this type shadows later ones.
        for (ViewHolderProvider provider : providers) {
            final RecyclerVH vh = provider.getViewHolder(parent, type, adapter);
            if (vh != null) {
                return vh;
            }
        }
        AppLogger.logVerbose("no viewHolder found ", "" + type);
        CoreComponentHolder.getDependenciesProvider().invoke()
                .getLogger().logException(new NoSuchElementException("No VH found for type: " + type));
        // A blank holder keeps the adapter working instead of failing on an unknown type.
        return new BlankVH(parent.getContext());
    }
}
