/*
 * Declares an empty class with no members or behaviour.
 */
package app.story2

class Placeholder
