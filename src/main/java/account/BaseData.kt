/*
 * Open base class holding an AccountMeta, which its toString text includes.
 */
package account

open class BaseData(val accountMeta: AccountMeta) {

    override fun toString(): String {
        return "BaseData(accountMeta=$accountMeta)"
    }
}
