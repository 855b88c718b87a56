/*
 * Wraps a private app id that is readable only through the toString text.
 */
package account

class AccountMeta(private val appId: String) {

    override fun toString(): String {
        return "AccountMeta(appId='$appId')"
    }
}
