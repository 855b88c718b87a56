/*
 * Client-builder hook for the no-options variant. It casts the options to NoOptions and reads a
 * static field of the internal sign-in client, then throws instead of returning a client.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

final class StubClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 c(final Context context, final Looper looper, final r9.c_2 clientSettings, final Object options, final GoogleApiClient.ConnectionCallbacks callbacks, final GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        final NoOptions noOptions = (NoOptions) options;
        final int value = com.google.android.gms.signin.internal.a_2.M;
        throw null;
    }
}
