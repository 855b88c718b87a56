/*
 * Declares lookups by resource id for raw Resources, assets, plain and formatted strings,
 * drawables and colors. getFormattedString is a default that spreads its arguments into format.
 */
package resource

import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.drawable.Drawable

interface ResourceProvider {

    fun getResources(): Resources
    fun getString(id: Int): String
    fun format(id: Int, vararg args: Any?): String

    /** format under the name most callers use. */
    fun getFormattedString(id: Int, vararg args: Any?): String = format(id, *args)
    fun getDrawable(drawableId: Int): Drawable?
    fun getAssets(): AssetManager
    fun getColor(colorRes: Int): Int
}
