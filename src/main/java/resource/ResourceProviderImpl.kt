/*
 * Implements ResourceProvider on top of a Context and keeps its Resources and AssetManager from
 * construction onward. Each lookup catches Resources.NotFoundException and returns a fallback
 * instead: an empty string for strings, a default drawable for drawables and white for colors.
 */
package resource

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.dorririx.lib_common.R
import androidx.appcompat.content.res.AppCompatResources

class ResourceProviderImpl(private val context: Context) : ResourceProvider {

    /**
     * Both values are read once when the object is built, so later calls return these same
     * instances.
     */
    private val resources: Resources = context.resources
    private val assets: AssetManager = resources.assets

    override fun getResources() = resources

    override fun getString(id: Int): String {
        return try {
            context.getString(id)
        } catch (e: Resources.NotFoundException) {
            ""
        }
    }

    /**
     * The arguments are spread into Context.getString, which fills the format placeholders of the
     * string resource.
     */
    override fun format(id: Int, vararg args: Any?): String {
        return try {
            context.getString(id, *args)
        } catch (e: Resources.NotFoundException) {
            ""
        }
    }

    override fun getDrawable(drawableId: Int): Drawable? {
        return try {
            AppCompatResources.getDrawable(context, drawableId)
        } catch (e: Resources.NotFoundException) {
            // A missing id falls back to the android_icon drawable from the lib_common R class.
            AppCompatResources.getDrawable(context, R.drawable.android_icon)
        }
    }

    override fun getAssets(): AssetManager {
        return assets
    }

    override fun getColor(colorRes: Int): Int {
        return try {
            ContextCompat.getColor(context, colorRes)
        } catch (e: Resources.NotFoundException) {
            // A missing color resolves to opaque white, the ARGB int 0xFFFFFFFF.
            Color.parseColor("#FFFFFF")
        }
    }
}
