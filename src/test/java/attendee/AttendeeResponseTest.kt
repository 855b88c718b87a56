package attendee

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class AttendeeResponseTest {

    @Test
    fun readsTheAttendeePageByItsShortKeys() {
        val json = """{"gsc":200,"data":{"title":"Viewers","next":"p2","items":[{"id":"u1","name":"Asha",
            "imgUrl":null,"score":42,"levelInfo":{"icon":"i.png","level":"7"},"ff":true,"showCrown":false,
            "ni":{"s":"small.png"},"anonymous":null}]}}"""

        val page = Gson().fromJson(json, AttendeeFragmentResponseModel::class.java)

        val attendee = page.data!!.attendeeList!!.single()
        assertEquals("p2", page.data!!.next)
        assertEquals("Asha", attendee.userName)
        assertEquals(true, attendee.isFollowing)
        assertEquals("7", attendee.level?.level)
        assertEquals("small.png", attendee.imageURLni?.get("s"))
    }
}
