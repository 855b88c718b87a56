/*
 * Describes a share button's sizes, colors and ShareEntity, exposed as a TypedPayload of type 166
 * whose data is the model itself.
 */
package app.story2

data class ShareUiModel(
        val iconSize: Float,
        val textSize: Float,
        val viewSize: Int,
        val showText: Boolean,
        val setBackground: Boolean,
        val iconColor: Int,
        val textColor: Int,
        val progressBarColor: Int?,
        var shareEntity: ShareEntity
) : TypedPayload {
    override fun getType(): Int = 166
    override fun getData(): Any = this
}
