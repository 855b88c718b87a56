/*
 * Holds the live-stream state in a StateFlow that starts at Initial and is exposed read-only as
 * state. Both updaters read and change the value under one Mutex, so another updater cannot
 * interleave between a check and the emit that follows it. isIdle reads without locking.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CreationStreamStateVM: ViewModel() {
     private val mutableState = MutableStateFlow<StreamState>(StreamState.Initial)
     val state: StateFlow<StreamState> = mutableState.asStateFlow()
    private val mutex = Mutex()

     fun isIdle(): Boolean {
          return mutableState.value == StreamState.Idle
     }

     /**
      * Each call advances at most one step, Pending to Ready or Ready to Live. Any other state is
      * left unchanged.
      */
     suspend fun updateStreamPendingOrReady() {
          mutex.withLock {
               if (mutableState.value == StreamState.Pending) {
                    mutableState.emit(StreamState.Ready)
               } else if (mutableState.value == StreamState.Ready) {
                    mutableState.emit(StreamState.Live)
               }
          }
     }

     // Moves to newState only if the current state matches oldExpectedState (when given); returns whether it changed.
     suspend fun updateStreamState(newState: StreamState, oldExpectedState: StreamState? = null): Boolean {
          mutex.withLock {
               if (oldExpectedState == null || mutableState.value == oldExpectedState) {
                    // Requesting the current state emits nothing and returns false. For example,
                    // asking for Live with no expected state while already Live returns false.
                    if (newState != mutableState.value) {
                         mutableState.emit(newState)
                         return true
                    }
               }
          }
          return false
     }

}
