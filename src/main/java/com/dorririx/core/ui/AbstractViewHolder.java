/*
 * Declares how a holder binds one item, given its adapter.
 */
package com.dorririx.core.ui;

import androidx.annotation.NonNull;

import app.adapter.BaseListAdapter;

interface AbstractViewHolder<T>
{
    void fill(T data, @NonNull BaseListAdapter adapter);
}
