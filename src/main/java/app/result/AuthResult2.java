/*
 * Abstract result holding a non-null message and a Firebase error.
 */
package app.result;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public abstract class AuthResult2 {

    @NonNull
    public abstract String getMessage();

    public abstract FirebaseException getError();
}
