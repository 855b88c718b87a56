package models

import androidx.annotation.DrawableRes

/**
 * One icon of the creation toolbar: its id, label and image, whether a tap toggles it alongside
 * others (multi-select) and whether it shows a highlight while selected.
 */
class CreationIconModel(
    private val iconId: String,
    private val label: String,
    @DrawableRes private val imageSource: Int,
    private val multiSelect: Boolean = false,
    private val highlightEnabled: Boolean = true,
    private val showHighlight: Boolean = false
) {
    private var selected = false

    fun iconId(): String = iconId

    fun label(): String = label

    fun imageSource(): Int = imageSource

    fun isMultiSelect(): Boolean = multiSelect

    fun isHighlightEnabled(): Boolean = highlightEnabled

    fun showHighlight(): Boolean = showHighlight

    fun isSelected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
