/*
 * Binds one deal tile into its row: title, sub text (optionally struck through) and CTA text, over
 * an unpinned rounded background. PinnedAnimator swaps in an outlined background and plays a short
 * scale pulse. Because bind resets the background, a recycled row loses the outline until a pulse
 * runs again.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.commerce.tile.BannerTile
import app.commerce.tile.TileDataModel
import com.dorririx.R

class DealTileViewHolder(itemView: View) : TileViewHolder(itemView) {

    /**
     * requireViewById throws if the layout lacks the id, so a mismatched layout fails when the
     * holder is created.
     */
    private val title: TextView = itemView.requireViewById<TextView>(R.id.tile_title)
    private val subText: TextView = itemView.requireViewById<TextView>(R.id.tile_sub_text)
    private val cta: TextView = itemView.requireViewById<TextView>(R.id.tile_cta)
    /**
     * Built once per holder and reused on every bind.
     */
    private val unPinnedDrawable by lazy(UnPinnedDrawableFactory(this))

    val pinnedAnimator = PinnedAnimator()

    /** Marks the tile as the pinned one: its outline and a short pulse. */
    inner class PinnedAnimator {
        fun animate() {
            // 4dp corners with a 2dp outline in the pinned color.
            itemView.background = createRoundedDrawable(4, R.color.kmm_white_o_10, R.color.kmm_tile_pinned, 2)
            // Grows to 105%, then the end action brings it back to 100%.
            itemView.animate().scaleX(1.05f).scaleY(1.05f).withEndAction {
                itemView.animate().scaleX(1f).scaleY(1f)
            }
        }
    }

    override fun bind(tile: BannerTile) {
        val data = tile.data as? TileDataModel
        title.text = data?.text
        subText.text = data?.subText?.text
        // A struck sub text is the price before the deal.
        subText.paintFlags = if (data?.subText?.striked == true) {
            subText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            // Clearing the flag matters because holders are reused: without it, a struck tile's
            // flag would carry over to the next tile bound here.
            subText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        cta.text = data?.cta?.text
        itemView.background = unPinnedDrawable
    }

    /** A rectangle with [radiusDp] corners filled with [colorRes] and a [strokeDp] outline of [strokeColorRes]. */
    fun createRoundedDrawable(radiusDp: Int, colorRes: Int, strokeColorRes: Int, strokeDp: Int): GradientDrawable {
        // Example: at density 2.0, radiusDp 4 gives an 8px corner radius and strokeDp 2 gives a
        // 4px stroke, truncated by toInt.
        val density = itemView.resources.displayMetrics.density
        return GradientDrawable().apply {
            cornerRadius = radiusDp * density
            setColor(ContextCompat.getColor(itemView.context, colorRes))
            setStroke((strokeDp * density).toInt(), ContextCompat.getColor(itemView.context, strokeColorRes))
        }
    }
}
