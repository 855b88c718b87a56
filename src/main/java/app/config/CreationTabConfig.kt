package app.config

import he.c_2

/**
 * Keeps type and enabled nullable, while the sibling configs override them as non-null.
 */
data class CreationTabConfig(
	@c_2("ty")
	override val type: String?,
	@c_2("enable")
	override val enabled: Boolean?,
	@c_2("data")
	val data: CreationTabData?,
) : ConfigModel() {
	companion object

	override fun toString(): String {
		return "CreationTabConfig(ty=$type, enable=$enabled, data=$data)"
	}
}
