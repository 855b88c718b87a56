/*
 * Supplies a token directly or as a task, and accepts listeners through a marker interface with no
 * methods.
 */
package tokens;

import androidx.annotation.NonNull;

import tasks.PackageUtils;

public interface TokenSource {
    void addListener(Listener listener);

    String getToken();

    @NonNull
    PackageUtils<String> getTokenTask();

    public interface Listener {
    }
}
