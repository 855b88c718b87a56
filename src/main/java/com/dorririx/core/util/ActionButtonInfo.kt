/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.dorririx.core.util

class ActionButtonInfo
