package app.config

import he.c_2

data class CreationTabData(
	@c_2("tabEnabledForAllCreators")
	val tabEnabledForAllCreators: Boolean?,
) {
	override fun toString(): String {
		// The label allowForAllCreators differs from the key and property
		// tabEnabledForAllCreators.
		return "CreationTabData(allowForAllCreators=$tabEnabledForAllCreators)"
	}
}
