package app.network2

/**
 * Who built the app, as the debug set-up (setup.AppSetup) is told at start.
 */
data class DeveloperIdentity(val creator: String)
