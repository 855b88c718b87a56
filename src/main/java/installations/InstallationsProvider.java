/*
 * Supplies an installation token and an installation ID, each as an asynchronous Task.
 */
package installations;

import androidx.annotation.NonNull;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

public interface InstallationsProvider {
    @NonNull Task<InstallationTokenResult> getToken(boolean p0);

    @NonNull Task<String> getId();
}
