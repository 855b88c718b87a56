/*
 * Immutable set of sign-in flags, ids and numbers with value-based equality. DEFAULT has every
 * flag false and every field null.
 */
package signin;

import androidx.annotation.NonNull;

/**
 * 配置Google登录API的可选标志。
 */
public final class SignInOptions implements com.google.android.gms.common.api.a_2.d_2.c_2, com.google.android.gms.common.api.a_2.d_2 {
    @NonNull
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    private final boolean accessRequested;
    private final boolean tokenRequested;
    private final String clientId;
    private final boolean forceRefresh;
    private final boolean waitForRefresh;
    private final String domain;
    private final String sessionId;
    private final Long moduleVersion;
    private final Long libraryVersion;
    
    /**
     * The parameter order differs from the field order: waitForRefresh comes seventh, after domain
     * and sessionId. The final marker argument is not stored.
     */
    SignInOptions(final boolean accessRequested, final boolean tokenRequested, final String clientId, final boolean forceRefresh, final String domain, final String sessionId, final boolean waitForRefresh, final Long moduleVersion, final Long libraryVersion, final g_2 marker) {
        this.accessRequested = accessRequested;
        this.tokenRequested = tokenRequested;
        this.clientId = clientId;
        this.forceRefresh = forceRefresh;
        this.waitForRefresh = waitForRefresh;
        this.domain = domain;
        this.sessionId = sessionId;
        this.moduleVersion = moduleVersion;
        this.libraryVersion = libraryVersion;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SignInOptions) {
            final SignInOptions signInOptions = (SignInOptions)o;
            // All nine fields are compared; the five reference fields go through r9.h_2.b.
            return this.accessRequested == signInOptions.accessRequested && this.tokenRequested == signInOptions.tokenRequested && r9.h_2.b(this.clientId, signInOptions.clientId) && this.forceRefresh == signInOptions.forceRefresh && this.waitForRefresh == signInOptions.waitForRefresh && r9.h_2.b(this.domain, signInOptions.domain) && r9.h_2.b(this.sessionId, signInOptions.sessionId) && r9.h_2.b(this.moduleVersion, signInOptions.moduleVersion) && r9.h_2.b(this.libraryVersion, signInOptions.libraryVersion);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Hashes the same nine fields that equals compares, with the booleans autoboxed into the
        // array.
        return r9.h_2.c(new Object[]{this.accessRequested, this.tokenRequested, this.clientId, this.forceRefresh, this.waitForRefresh, this.domain, this.sessionId, this.moduleVersion, this.libraryVersion});
    }
}
