package di

/**
 * Marker for the dependencies a component is built from (see ComponentHolder).
 */
interface Dependencies
