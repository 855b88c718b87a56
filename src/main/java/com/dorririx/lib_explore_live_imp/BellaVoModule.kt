/*
 * Declares BellaVoModule, an empty class with no members or behavior.
 */
package com.dorririx.lib_explore_live_imp

class BellaVoModule
