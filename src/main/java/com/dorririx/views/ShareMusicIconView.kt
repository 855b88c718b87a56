/*
 * A ConstraintLayout subclass that adds only a mutable, nullable ContentEntity property,
 * storyEntity, with no layout or drawing logic of its own.
 */
package com.dorririx.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.model.ContentEntity

class ShareMusicIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout( context, attrs, defStyleAttr) {

    var storyEntity: ContentEntity? = null

}
