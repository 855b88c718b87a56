/*
 * Mid-roll ad container view built on ConstraintLayout, with one constructor for code and one for
 * XML inflation, and a WebView-typed container property.
 */
package app.ads2

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout

class MidRollAdLayout : ConstraintLayout {

    val midRollAdContainer: WebView get() = TODO()

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
}
