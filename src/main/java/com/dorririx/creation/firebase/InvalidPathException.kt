/*
 * Exception for rejected paths, carrying a message as an IllegalArgumentException.
 */
package com.dorririx.creation.firebase

class InvalidPathException(message: String) : IllegalArgumentException(message)
