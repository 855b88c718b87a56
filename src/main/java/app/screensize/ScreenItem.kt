package app.screensize

/**
 * A kind of small view a ViewRenderer draws by type (live tag, mute icon, ...).
 */
interface ScreenItem
