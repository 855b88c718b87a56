package callback

/**
 * Handed to an image load to hear when it is done (see coreGlide loadImage).
 */
interface OnFinishedCallback
