/*
 * Implements every EventListener callback as an empty method, so EventConfig can hold a non-null
 * listener before a real one is set, and callers need no null checks.
 */
package events;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;

public class NoOpEventListener implements EventListener{
    @Override
    public void onActionSelected(String actionId){}
    @Override
    public void onViewClicked(View v){}
    @Override
    public void onNavigate(String destination){}
    @Override
    public void onEventTracked(String eventName, @NonNull Map<String, Object> attrMap) {
        // Default implementation does nothing
    }
    @Override
    public void setUserId(String userId) {}
    @Override
    public void register(View view) {}
}
