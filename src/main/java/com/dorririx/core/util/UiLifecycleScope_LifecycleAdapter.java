/*
 * Passes lifecycle events from a LifecycleOwner on to a UiLifecycleScope, mapping three specific
 * events to three of its methods and ignoring all other events.
 */
package com.dorririx.core.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class UiLifecycleScope_LifecycleAdapter implements GeneratedAdapter {
  final UiLifecycleScope scope;

  UiLifecycleScope_LifecycleAdapter(UiLifecycleScope scope) {
    this.scope = scope;
  }

  @Override
  public void callMethods(LifecycleOwner provider, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The any-event pass does nothing here; only the pass for a specific event calls a method.
    if (onAny) {
      return;
    }
    // ON_START calls onCreate; ON_RESUME calls onResume; ON_PAUSE calls destroy.
    if (event == Lifecycle.Event.ON_START) {
      // When a logger is present, a method runs only if approveCall accepts it, which stops the
      // same method from being called twice for one event. Without a logger, the call always runs.
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        scope.onCreate();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        scope.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("destroy", 1)) {
        scope.destroy();
      }
    }
  }
}
