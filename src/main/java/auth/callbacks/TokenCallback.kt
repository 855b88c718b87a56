package auth.callbacks

import com.moengage.pushbase.model.Token as AuthToken

/**
 * Implemented by callers that receive an AuthToken; the token passed in is never null.
 */
interface TokenCallback {
    /**
     * Receives an authentication token.
     *
     * @param token The authentication token
     */
    fun onToken(token: AuthToken)
}
