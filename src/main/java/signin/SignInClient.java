/*
 * Contract for a Google API sign-in client that connects, disconnects, takes callbacks and
 * authorizes through an accessor.
 */
package signin;

public interface SignInClient extends com.google.android.gms.common.api.a_2.f_2 {
    void authorize(final com.google.android.gms.common.internal.e_2 accessor, final boolean forced);
    
    void connect();
    
    void disconnect();
    
    void setCallbacks(final qa.c_2 callbacks);
}
