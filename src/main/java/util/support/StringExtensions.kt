package util.support

/**
 * Builds a Descriptor from the receiving string through Descriptor.from.
 */
fun String.toDescriptor(): Descriptor = Descriptor.from(this)
