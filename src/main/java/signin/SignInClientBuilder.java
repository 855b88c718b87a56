/*
 * Client-builder hook for the sign-in API. It passes the context, looper, client settings and both
 * listeners into the internal sign-in client, along with a value that client's static p0 derives
 * from the settings.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

final class SignInClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 c(final Context context, final Looper looper, final r9.c_2 clientSettings, final Object options, final GoogleApiClient.ConnectionCallbacks callbacks, final GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // A ClassCastException is thrown here if the options are not SignInOptions.
        final SignInOptions signInOptions = (SignInOptions) options;
        return new com.google.android.gms.signin.internal.a_2(context, looper, true, clientSettings, com.google.android.gms.signin.internal.a_2.p0(clientSettings), callbacks, onConnectionFailedListener);
    }
}
