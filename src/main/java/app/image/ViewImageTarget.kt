/*
 * Image listener that is also bound to a specific Android View.
 */
package app.image

import android.view.View

interface ViewImageTarget<T: View>: ImageRequestListener{
    val view: T
}
