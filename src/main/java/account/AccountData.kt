/*
 * Subclass of BaseData built from an AccountMeta, adding no members of its own.
 */
package account

class AccountData(accountMeta: AccountMeta) : BaseData(accountMeta) {
}
