/*
 * Callback that receives a string result together with its engagement scope.
 */
package app.events;

import androidx.annotation.NonNull;

import app.engagement.EngagementScope;

public interface ResultListener {

    void onResult(@NonNull String str, @NonNull EngagementScope engagementScope);
}
