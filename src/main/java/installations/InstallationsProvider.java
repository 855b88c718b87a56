package installations;

import androidx.annotation.NonNull;

import com.google.firebase.installations.InstallationTokenResult;

import sa.j_2;

public interface InstallationsProvider {
    @NonNull j_2<InstallationTokenResult> getToken(boolean p0);

    @NonNull j_2<String> getId();
}
