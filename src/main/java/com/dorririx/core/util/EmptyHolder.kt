package com.dorririx.core.util

/**
 * Placeholder entry for the extra list CoreModule supplies; it carries nothing.
 */
class EmptyHolder
