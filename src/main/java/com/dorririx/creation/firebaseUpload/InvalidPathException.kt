/*
 * Marks an invalid path as an IllegalArgumentException with a message.
 */
package com.dorririx.creation.firebaseUpload

class InvalidPathException(message: String) : IllegalArgumentException(message)
