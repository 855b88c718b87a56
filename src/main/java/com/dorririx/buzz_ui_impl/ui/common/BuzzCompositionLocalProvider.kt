/*
 * Declares composition locals for a view renderer, an event callback and a user profile
 * repository; their defaults are null or a no-op lambda.
 */
package com.dorririx.buzz_ui_impl.ui.common

import androidx.compose.runtime.compositionLocalOf
import app.render.ViewRenderer
import event.EventData
import loader.UserProfileRepository

val LocalViewRenderCL = compositionLocalOf<ViewRenderer?> { null }

val LocalEventListenerCL = compositionLocalOf<(EventData) -> Unit> { {} }

val LocalLoaderLottieCL = compositionLocalOf<UserProfileRepository?> { null }
