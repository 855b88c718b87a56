/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas

class CoHostCanvasPlaceholder()
