/*
 * Common attendee fields that subclasses such as AttendeeModel supply by overriding; all but
 * userName are nullable.
 */
package attendee

import com.dorririx.common.constants.ImageURLni

abstract class AttendeeBase {
    abstract val userName: String
    abstract val imageUrl: String?
    abstract val score: Long?
    abstract val level: LevelInfo?
    abstract val imageURLni: ImageURLni?
}
