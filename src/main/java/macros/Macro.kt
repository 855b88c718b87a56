package macros

/**
 * Values that a BuzzHomeGateway puts in place of the macros of a text.
 */
sealed class Macro
