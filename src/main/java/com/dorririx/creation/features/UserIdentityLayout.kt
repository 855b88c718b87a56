/*
 * A ConstraintLayout that inflates user_identity_layout_creation into itself on construction and
 * exposes its user image and level text views.
 */
package com.dorririx.creation.features

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorririx.core.kotlinExtensions.bindView
import com.dorririx.creation.R

class UserIdentityLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val userImageView: ImageView by bindView(R.id.user_image_view)
    val userLevelText: TextView by bindView(R.id.user_level_text)

    init {
        inflate(context, R.layout.user_identity_layout_creation, this)
    }
}
