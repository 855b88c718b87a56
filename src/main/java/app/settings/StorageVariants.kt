package app.settings

import app.gating.StorageFeatures

fun isFeatureAltEnabled(storageFeatures: StorageFeatures): Boolean = storageFeatures.altGate().isEnabled

fun isFeatureBothEnabled(storageFeatures: StorageFeatures): Boolean = storageFeatures.bothGate().isEnabled
