package app.screensize

/**
 * The data a ScreenItem is drawn with.
 */
interface ScreenLayout
