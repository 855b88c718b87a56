package com.dorririx.core.views;

class ScrollRunnable implements Runnable{
    final DataChangeObserver observer;

    ScrollRunnable(DataChangeObserver observer){
        this.observer = observer;
    }

    @Override
    public void run() {
        // Scrolling by zero leaves the position unchanged; it is skipped unless v0() returns true.
        if (observer.recyclerView.v0())
            observer.recyclerView.scrollBy(0,0);
    }
}
