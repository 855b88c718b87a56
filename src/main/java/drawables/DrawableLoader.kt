package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * Loads a drawable resource (vector drawables included); null when the id names none.
 */
object DrawableLoader {
    fun load(context: Context, @DrawableRes resId: Int): Drawable? =
        runCatching { AppCompatResources.getDrawable(context, resId) }.getOrNull()
}
