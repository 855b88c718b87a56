package ads

/** Where a banner ad shows: the for-you (home) live page or the explore page. */
enum class AdsPlacementType {
    Home,
    Explore
}
