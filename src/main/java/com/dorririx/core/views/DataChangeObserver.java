/*
 * Coalesces adapter change notifications from UniversalRecyclerView into work on the next
 * animation frame. Every change callback calls scheduleUpdate, which drops any queued runnables
 * and posts an AnimationRunnable. That runnable posts ScrollRunnable only if adapter updates are
 * still pending, and ScrollRunnable then calls scrollBy(0, 0).
 */
package com.dorririx.core.views;

import androidx.recyclerview.widget.RecyclerView;

class DataChangeObserver extends RecyclerView.AdapterDataObserver {
    final UniversalRecyclerView recyclerView;
    Runnable scrollRunnable = new ScrollRunnable(this);
    private Runnable animationRunnable = new AnimationRunnable(this);

    DataChangeObserver(UniversalRecyclerView view) {
        super();
        recyclerView = view;
    }

    /**
     * Both runnables are removed before posting, so a burst of notifications in one frame leaves a
     * single pending chain instead of one per change.
     */
    private void scheduleUpdate(){
        recyclerView.removeCallbacks(animationRunnable);
        recyclerView.removeCallbacks(scrollRunnable);
        recyclerView.postOnAnimation(animationRunnable);
    }

    @Override
    public void onChanged() {
        super.onChanged();
        scheduleUpdate();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        scheduleUpdate();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        scheduleUpdate();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        scheduleUpdate();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        scheduleUpdate();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        scheduleUpdate();
    }
}
