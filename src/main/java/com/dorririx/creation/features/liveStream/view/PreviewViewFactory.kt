/*
 * Supplies a factory that builds a blank plain View from a Context.
 */
package com.dorririx.creation.features.liveStream.view

import android.content.Context
import android.view.View

internal val previewViewFactory: (Context) -> View = { ctx ->
    View(ctx)
}
