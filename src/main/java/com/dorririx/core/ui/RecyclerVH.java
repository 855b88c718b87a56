/*
 * Base RecyclerView holder that binds items through fill and captures the item view's context and
 * a resource provider when it is constructed.
 */
package com.dorririx.core.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseListAdapter;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

import java.util.List;

public abstract class RecyclerVH<T> extends RecyclerView.ViewHolder implements AbstractViewHolder<T>
{
    protected ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    protected Context mContext;

    public RecyclerVH(View itemView)
    {
        super(itemView);
        mContext = itemView.getContext();
    }

    @Override
    public abstract void fill(T item, @NonNull BaseListAdapter adapter);

    /**
     * Does nothing by default, so payload updates only change a row in subclasses that override
     * it.
     */
    public void fillWithPayload(T data, @NonNull BaseListAdapter adapter, List payloads) {
    }
}
