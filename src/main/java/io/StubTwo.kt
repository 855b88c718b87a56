/*
 * Declares an empty class with no members, so every instance holds nothing.
 */
package io

class StubTwo
