package featureconfig

import app.gating.LiveFeatureGates

/** How long the live page waits before it first asks for a stream's pitara, unless the server says. */
const val DEFAULT_PITARA_DELAY_MS = 60_000L

// No live gate holds the pitara's delay, so the gates give the default.
fun LiveFeatureGates.getPitaraDelayMs(): Long = DEFAULT_PITARA_DELAY_MS
