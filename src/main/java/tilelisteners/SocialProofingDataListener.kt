package tilelisteners

/**
 * Handed to the commerce tile group (TileViewGroup / AndroidTileViewImpl); its callers call no member.
 */
interface SocialProofingDataListener
