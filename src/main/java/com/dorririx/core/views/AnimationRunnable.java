/*
 * On the next animation frame, posts the observer's scroll runnable only while the recycler view
 * still has pending adapter updates.
 */
package com.dorririx.core.views;

class AnimationRunnable implements Runnable{
    final DataChangeObserver observer;

    AnimationRunnable(DataChangeObserver observer){
        this.observer = observer;
    }

    @Override
    public void run() {
        if (observer.recyclerView.hasPendingAdapterUpdates()){
            observer.recyclerView.postOnAnimation(observer.scrollRunnable);
        }
    }
}
