/*
 * A ConstraintLayout that inflates the attendee item layout into itself and hands out its level,
 * score, user image and name views through the AttendeeItemHolder properties, with each getter
 * reading straight from the binding. Subclasses may override getFollowButton to supply a follow
 * button, while the base returns null.
 */
package com.dorririx.platform.live.attendees.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import holders.AttendeeItemHolder

import bindings.AttendeeItemBinding

open class AttendeeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) :
    ConstraintLayout(context, attrs, defStyle), AttendeeItemHolder {

    /**
     * Inflating with this view as parent and attachToParent set to true makes the layout's views
     * children of this view as soon as it is constructed.
     */
    private val binding = AttendeeItemBinding.inflate(LayoutInflater.from(context), this, true)

    override val levelContainer: ViewGroup
        get() = binding.levelContainer

    override val levelImage: ImageView
        get() = binding.levelImage

    override val levelText: TextView
        get() = binding.levelText

    override val score: TextView
        get() = binding.score

    override val userImage: ImageView
        get() = binding.userImage

    override val userName: TextView
        get() = binding.userName

    open fun getFollowButton(): TextView? {
        return null
    }
}
