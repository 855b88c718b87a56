package com.dorririx.core.models

/**
 * Measured connection bandwidth class; StoryModel picks its media width by it.
 */
enum class ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
