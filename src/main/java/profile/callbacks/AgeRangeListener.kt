/*
 * Callback that receives the age range a user picked, as a string.
 */
package profile.callbacks

interface AgeRangeListener {
    fun onAgeRangeSelected(ageRange: String)
}
