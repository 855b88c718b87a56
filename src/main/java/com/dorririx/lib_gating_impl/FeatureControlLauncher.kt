/*
 * Starts the feature control screen whenever this initializer runs, using the intent that
 * FeatureControlActivity builds from the given context.
 */
package com.dorririx.lib_gating_impl

import android.content.Context
import com.dorririx.lib_gating_api.ContextInitializer

class FeatureControlLauncher : ContextInitializer {

    override fun initialize(context: Context) {
        context.startActivity(FeatureControlActivity.newIntent(context))
    }

}
