package events;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Receives UI and tracking events. attrMap is declared non-null for every tracked event.
 */
public interface EventListener {
    void onActionSelected(String actionId);
    void onViewClicked(View v);
    void onNavigate(String destination);
    void onEventTracked(String eventName, @NonNull Map<String ,Object> attrMap);
    /** The user (or, signed out, the app install) that later events belong to. */
    void setUserId(String userId);
    /** Lets the listener watch a view the screen shows (for example an input field). */
    void register(View view);

}
