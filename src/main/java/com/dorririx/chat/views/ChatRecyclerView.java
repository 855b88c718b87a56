/*
 * Chat list that builds its own vertical LinearLayoutManager and ChatAdapter in the constructor,
 * so every insert, append and loader call goes straight to that adapter.
 */
package com.dorririx.chat.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.chat.adapters.ChatAdapter;
import com.dorririx.core.models.FeedItem;

import java.util.List;

public class ChatRecyclerView extends RecyclerView {

    ChatAdapter adapter;

    public ChatRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupAdapter(context);
    }

    public void insertItem(int pos, FeedItem item) {
        adapter.addItem(pos, item);
    }

    public void appendItem(FeedItem item) {
        adapter.addItem(adapter.getItemCount(), item);
        // After adding at the end, scrolls to the adapter's new item count so the list moves to
        // the newest item.
        smoothScrollToPosition(adapter.getItemCount());
    }

    public void hideLoader() {
        adapter.setLoaderVisible(false);
    }

    public void setupAdapter(Context context) {
        LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        adapter = new ChatAdapter();
        setAdapter(adapter);
    }

    public void insertItems(int position, List<FeedItem> items) {
        adapter.addItems(position, items);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Any exception from the framework scroll is printed and swallowed, so a failed scroll
        // leaves the view where it was instead of crashing.
        try {
            super.scrollTo(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
