/*
 * Declares a memberless interface that InteractionsHelper receives through its constructor.
 */
package com.dorririx.lib_vibe_common_imp.interactions

interface InteractionsApi
