/*
 * Declares a marker interface and a nested one, both extending BaseMarker.
 */
package app.marker

interface Marker : BaseMarker {
    interface NestedMarker : BaseMarker
}
