/*
 * Subclass of BaseData built from an AccountMeta that declares no members of its own.
 */
package account

class ProfileData(accountMeta: AccountMeta) : BaseData(accountMeta) {
}
