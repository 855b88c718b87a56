package com.dorririx.core.views;

class ScrollRunnable implements Runnable{
    final DataChangeObserver observer;

    ScrollRunnable(DataChangeObserver observer){
        this.observer = observer;
    }

    @Override
    public void run() {
        // Scrolling by zero leaves the position unchanged; it is skipped unless adapter updates are pending.
        if (observer.recyclerView.hasPendingAdapterUpdates())
            observer.recyclerView.scrollBy(0,0);
    }
}
