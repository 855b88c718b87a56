package app.quabetec

/**
 * Declares no members, so equality is by identity, not value.
 */
class QuabetecDefaults
