/*
 * Declares an empty class with no members or behavior.
 */
package com.dorririx.homeImpl.vibe

class VibeConstants
