package featureconfig

import app.gating.LiveFeatureGates

/**
 * The live client's log-off buffer in ms for the host's stream (LiveClientDataSource.
 * setLogOffStrategy): the core live config's value.
 */
fun streamConfig(liveFeatureGates: LiveFeatureGates): Long = liveFeatureGates.getCoreLiveConfig().getLong()
