/*
 * Shows one stat as an icon, a count and a name, inflated from icon_stat_view. The child views are
 * looked up once in init, and setUp fills them from a DisplayStatModel, loading the icon from its
 * URL. setUp can be called again to show new values.
 */
package com.dorririx.creation.features.liveStream.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.DisplayStatModel

class IconTextStatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val statIcon: ImageView
    private val statCount: TextView
    private val statName: TextView

    init {
        inflate(context, R.layout.icon_stat_view, this)
        // The !! makes construction throw if the inflated layout lacks any of these ids.
        statIcon = findViewById<ImageView>(R.id.stat_icon)!!
        statCount = findViewById<TextView>(R.id.stat_count)!!
        statName = findViewById<TextView>(R.id.stat_name)!!
    }

    fun setUp(statModel: DisplayStatModel) {
        statIcon.loadImage(statModel.iconUrl)
        statCount.text = statModel.count
        statName.text = statModel.name
    }
}
