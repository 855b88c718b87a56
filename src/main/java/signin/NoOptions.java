/*
 * An options type for a Google API client that holds no fields.
 */
package signin;

public final class NoOptions implements com.google.android.gms.common.api.a_2.d_2.c_2 {
    @Override
    public final boolean equals(final Object o) {
        throw null;
    }
    
    @Override
    public final int hashCode() {
        throw null;
    }
}
