package mapper

import app.gating.LiveFeatureGates

/** The app id the live client starts with: the live config's "appId", empty until it is set. */
fun liveConfigOf(liveFeatureGates: LiveFeatureGates): String = liveFeatureGates.appId.stringValue.orEmpty()
