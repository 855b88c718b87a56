/*
 * Holds a latitude and longitude pair of doubles, with a readable toString.
 */
package account

class GeoLocation(val latitude: Double, val longitude: Double) {

    override fun toString(): String {
        return "GeoLocation(latitude=$latitude, longitude=$longitude)"
    }
}
