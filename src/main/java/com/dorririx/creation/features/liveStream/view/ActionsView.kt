package com.dorririx.creation.features.liveStream.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorririx.creation.R

/**
 * The live host's pre-live actions column: the effects icon (hidden until a listener is given) and
 * the side bar toggle; each tap on the toggle flips it and tells the listener whether it is now on.
 */
class ActionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val effectIcon = ImageView(context).apply {
        setImageResource(R.drawable.icon_effects)
        visibility = View.GONE
    }
    private val flipIcon = ImageView(context).apply { setImageResource(R.drawable.icon_camera_flip) }

    init {
        orientation = VERTICAL
        addView(effectIcon)
        addView(flipIcon)
    }

    fun showEffectIcon(listener: View.OnClickListener?) {
        effectIcon.setOnClickListener(listener)
        effectIcon.visibility = View.VISIBLE
    }

    fun setFrontCameraFlipListener(listener: (Boolean) -> Unit) {
        flipIcon.setOnClickListener {
            flipIcon.isSelected = !flipIcon.isSelected
            listener(flipIcon.isSelected)
        }
    }
}
