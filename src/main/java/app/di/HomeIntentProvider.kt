package app.di

import android.content.Context
import android.content.Intent

/**
 * Builds the intent that opens the home screen (LaunchIntentFactory.createHomeIntent).
 */
fun interface HomeIntentProvider {
    fun createIntent(context: Context): Intent
}
