/*
 * Image request listener bound to a single Android view of type T.
 */
package app.image2

import android.view.View

interface ViewTarget<T : View> : ImageRequestListener {

    val view: T
}
