package sydanor

/**
 * The player track in use: whether one is selected, and its group and track index (-1 when none).
 */
data class SydaNorConfig(
    val isSelected: Boolean,
    val groupIndex: Int,
    val trackIndex: Int
)
