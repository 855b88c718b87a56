/*
 * A camera ByteBuffer consumer that leaves every buffer it receives untouched.
 */
package com.dorririx.creation.graphics

import java.nio.ByteBuffer

val ConfigureCameraConsumer =
    { buffer : ByteBuffer -> }
